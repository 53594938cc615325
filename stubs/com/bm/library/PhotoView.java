package com.bm.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for bm PhotoView (not served): an ImageView that grows out of another image's place on
 * the screen (animaFrom), shrinks back into it (animaTo), and once enabled zooms with two fingers.
 */
public class PhotoView extends ImageView {
    private static final int DURATION = 300;
    private boolean enabled;
    private final ScaleGestureDetector scaler;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Only pinch zoom exists, scaling the whole view between 1x and 4x. The library
                // also drags a zoomed image and zooms on double tap, which this stub does not.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /** Turns the zoom gesture on. */
    public void enable() {
        enabled = true;
    }

    /**
     * Takes the whole view's bounds, where the library records where the drawable itself is drawn
     * inside the view.
     */
    public static Info getImageViewInfo(ImageView view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Info(new RectF(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
    }

    private float[] transformTo(Info info) {
        int[] at = new int[2];
        getLocationOnScreen(at);
        float sx = getWidth() == 0 ? 1 : info.rect.width() / getWidth();
        float sy = getHeight() == 0 ? 1 : info.rect.height() / getHeight();
        float dx = info.rect.centerX() - (at[0] + getWidth() / 2f);
        float dy = info.rect.centerY() - (at[1] + getHeight() / 2f);
        return new float[]{sx, sy, dx, dy};
    }

    /** Starts at info's place and size and grows to this view's. */
    public void animaFrom(Info info) {
        float[] t = transformTo(info);
        setScaleX(t[0]);
        setScaleY(t[1]);
        setTranslationX(t[2]);
        setTranslationY(t[3]);
        animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(DURATION).setListener(null).start();
    }

    /** Shrinks into info's place and size, then runs completeCallBack. */
    public void animaTo(Info info, final Runnable completeCallBack) {
        float[] t = transformTo(info);
        animate().scaleX(t[0]).scaleY(t[1]).translationX(t[2]).translationY(t[3]).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        setScaleX(1);
                        setScaleY(1);
                        setTranslationX(0);
                        setTranslationY(0);
                        if (completeCallBack != null) completeCallBack.run();
                    }
                }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled && event.getPointerCount() > 1) {
            scaler.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
