/*
 * Puts a view in its own overlay window that the user can drag, and eases it toward an edge
 * position after each release. The Builder fills in the view, listener, flags and companion
 * MagnetWindow settings on one instance and returns it. show() then adds the window and snaps it
 * once the view has a size. onTouch drives dragging: a press opens the companion window and stops
 * any running animation, moves shift the window by the finger's raw delta, and a release closes
 * the companion window and starts the snap. Every position change, dragged or animated, passes
 * through moveBy, which updates the layout, the companion window's padding and the listener.
 */
package com.evnera.develop.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatingMagnet implements View.OnTouchListener {

    /**
     * An ACTION_UP less than this many milliseconds after ACTION_DOWN is reported as a tap; a
     * release after 150 ms calls onTap, one after 250 ms does not.
     */
    private static final int CLICK_TIMEOUT = 200;


    private Context context;
    private View magnetView;
    private MoveAnimator mover;
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private GestureDetector gestureDetector;
    private MagnetListener listener;
    private MagnetWindow magnetWindow;

    private float lastRawX;
    private float lastRawY;
    private long downTime;
    private int centerX;
    private int centerY;
    private boolean snapEnabled = true;
    private boolean touchEnabled = true;
    /**
     * Set from ACTION_DOWN to ACTION_UP; ACTION_MOVE drags only while it is set, and moveBy checks
     * its destroy zone only while it is clear, that is during animations.
     */
    private boolean moving = false;

    private FloatingMagnet(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, new com.evnera.develop.floating.FlingDetector());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mover = new MoveAnimator();
        magnetWindow = new MagnetWindow(context);
    }

    public void show() {
        attach(magnetView);
        // Measuring is posted so that it runs after the view has been laid out and has a width
        // and height.
        magnetView.post(new Runnable() {
            @Override
            public void run() {
                measureCenter();
                snapToNearestEdge();
            }
        });
    }

    private void attach(View view) {
        // WRAP_CONTENT sizes the window to the view, and FLAG_NOT_FOCUSABLE leaves key input to
        // the windows beneath. Both overlay types need the draw-over-other-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );

        this.params = params;
        windowManager.addView(view, params);
    }

    private void measureCenter() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Example: a 1080 x 1920 display and a 120 px view give centerX 480 and centerY 900.
        centerX = (metrics.widthPixels - magnetView.getWidth()) / 2;
        centerY = (metrics.heightPixels - magnetView.getHeight()) / 2;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The gesture detector sees every event first. When touch is enabled and it reports the
        // event as handled, the event is consumed as a tap and the drag logic below is skipped.
        boolean tap = touchEnabled && gestureDetector.onTouchEvent(event);
        if (tap) {
            onTapped();
        } else {
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onPressDown();
                    downTime = System.currentTimeMillis();
                    mover.cancelAnimation();
                    measureCenter();
                    moving = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        // Moving by the raw screen delta keeps the window under the finger
                        // wherever the view was pressed.
                        moveBy(rawX - lastRawX, rawY - lastRawY);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - downTime < CLICK_TIMEOUT && listener != null) {
                        listener.onTap(magnetView, rawX, rawY);
                    }
                    onRelease();
                    moving = false;
                    snapToNearestEdge();
                    break;
            }

            // Saved on every event, ACTION_DOWN included, so the first move is measured from the
            // press point and not from the previous gesture.
            lastRawX = rawX;
            lastRawY = rawY;
        }

        return tap;
    }

    private void onTapped() {
        if (touchEnabled) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            mover.animateTo(0, dm.heightPixels / 2);
            if (listener != null) {
                listener.onSnapStart();
            }
            destroy();
        }
    }

    private void onPressDown() {
        if (magnetWindow != null && touchEnabled) {
            magnetWindow.show();
        }
    }

    private void onRelease() {
        if (magnetWindow != null && touchEnabled) {
            magnetWindow.hide();
        }
    }

    private void snapToNearestEdge() {
        if (snapEnabled) {
            // Each target keeps the sign of the current offset, with x 0 going positive and y 0
            // negative, and only the axis with the shorter distance is animated. With centerX 480
            // and centerY 900, a magnet at x 300, y -200 gets targets 480 and -900. The x distance
            // 180 is below the y distance 700, so it slides to x 480 and keeps y -200.
            float destX = params.x >= 0 ? centerX : -centerX;
            float destY = params.y > 0 ? centerY : -centerY;
            if (Math.abs(params.x - destX) < Math.abs(params.y - destY)) {
                mover.animateTo(destX, params.y);
            } else {
                mover.animateTo(params.x, destY);
            }
        }
    }

    private void moveBy(float dx, float dy) {
        params.x += dx;
        params.y += dy;
        if (magnetWindow != null && touchEnabled) {
            magnetWindow.adjustPadding(params.x, params.y);
        }
        windowManager.updateViewLayout(magnetView, params);
        if (listener != null) {
            listener.onMove(params.x, params.y);
        }

        // Only when not dragging does a position within 50 px of x 0 and 250 px of half the screen
        // height make the magnet destroy itself through onTapped. On a 1920 px tall screen that
        // means x from -49 to 49 and y from 711 to 1209.
        if (touchEnabled && !moving && Math.abs(params.x) < 50 && Math.abs(params.y - context.getResources().getDisplayMetrics().heightPixels / 2) < 250) {
            onTapped();
        }
    }

    public void destroy() {
        if (magnetView.getParent() != null) {
            windowManager.removeView(magnetView);
        }
        if (magnetWindow != null) {
            magnetWindow.destroy();
        }
        if (listener != null) {
            listener.onDestroy();
        }
        // A second destroy skips removeView, since the view is already detached.
        context = null;
    }

    private class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void animateTo(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops the loop once the view is detached, for example after destroy.
            if (magnetView == null || magnetView.getParent() == null) {
                return;
            }

            // Each frame covers a share of the remaining distance equal to the elapsed fraction of
            // 400 ms, and progress 1 covers all of it. At 100 ms with 200 px left, the step is
            // 0.25 x 200 = 50 px.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - params.x) * progress;
            float deltaY = (destinationY - params.y) * progress;
            moveBy(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        private void cancelAnimation() {
            handler.removeCallbacks(this);
        }
    }

    public static class Builder {

        FloatingMagnet magnet;

        public Builder(Context context) {
            magnet = new FloatingMagnet(context);
        }

        public Builder setView(View view) {
            magnet.magnetView = view;
            magnet.magnetView.setOnTouchListener(magnet);
            return this;
        }

        public Builder setViewRes(int drawableRes) {
            magnet.magnetView = LayoutInflater.from(magnet.context).inflate(drawableRes, null);
            magnet.magnetView.setOnTouchListener(magnet);
            return this;
        }

        public Builder setSnap(boolean enabled) {
            magnet.snapEnabled = enabled;
            return this;
        }

        public Builder setTouchable(boolean enabled) {
            magnet.touchEnabled = enabled;
            return this;
        }

        public Builder setListener(MagnetListener magnetListener) {
            magnet.listener = magnetListener;
            return this;
        }

        public Builder setAdjustPadding(boolean enabled) {
            magnet.magnetWindow.adjustPadding = enabled;
            return this;
        }

        public Builder setIconRes(int resId) {
            magnet.magnetWindow.setIconRes(resId);
            return this;
        }

        public Builder setBackgroundRes(int resId) {
            magnet.magnetWindow.setBackgroundRes(resId);
            return this;
        }

        public FloatingMagnet build() {
            // setView or setViewRes must have been called; every other setting is optional.
            if (magnet.magnetView == null)
                throw new NullPointerException("Magnet view is null! Must set a view for the magnet!");

            return magnet;
        }
    }
}
