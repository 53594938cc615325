/*
 * Builds a full-screen overlay, made of a background view and a bottom-centred icon, that
 * FloatingMagnet shows on press and hides on release. show attaches the window if needed and plays
 * the fade-in and slide-in animations. hide plays the reverse and removes the window only when the
 * slide-out ends. adjustPadding moves the icon sideways in the direction of the magnet's x sign.
 */
package com.evnera.develop.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltario.bang.R;

class MagnetWindow {

    View floatView;
    ImageView icon;
    View backgroundView;
    View contentView;
    boolean adjustPadding = true;

    private ViewAnimator fadeInAnim;
    private ViewAnimator fadeOutAnim;
    private ViewAnimator showAnim;
    private ViewAnimator hideAnim;
    private WindowManager windowManager;
    private int basePadding;

    MagnetWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout root = new FrameLayout(context);
        backgroundView = new View(context);
        root.addView(backgroundView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(context);
        icon = new ImageView(context);
        content.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 24 dp in pixels, for example 66 px at density 2.75; it is the bottom gap that
        // adjustPadding reduces from.
        basePadding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(0, 0, 0, basePadding);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        contentView = content;
        floatView = root;
        fadeInAnim = new ViewAnimator(backgroundView, android.R.anim.fade_in);
        fadeOutAnim = new ViewAnimator(backgroundView, android.R.anim.fade_out);
        showAnim = new ViewAnimator(contentView, R.anim.slide_in_bottom);
        hideAnim = new ViewAnimator(contentView, R.anim.slide_out_bottom);
        // The window is not attached yet, so the end listener finds no parent and removes nothing.
        hide();
    }

    void setIconRes(int resId) {
        icon.setImageResource(resId);
    }

    void setBackgroundRes(int resId) {
        backgroundView.setBackgroundResource(resId);
    }

    void show() {
        // The parent check stops repeated presses from adding the same view twice, which
        // WindowManager rejects.
        if (floatView != null && floatView.getParent() == null) {
            addToWindow(floatView);
        }
        fadeInAnim.play();
        showAnim.play();
    }

    void hide() {
        fadeOutAnim.play();
        hideAnim.playWith(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the slide-out to finish. The check covers a window that was
                // never attached or was already removed by destroy.
                if (floatView != null && floatView.getParent() != null) {
                    windowManager.removeView(floatView);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    void adjustPadding(float magnetX, float magnetY) {
        if (adjustPadding) {
            DisplayMetrics dm = contentView.getContext().getResources().getDisplayMetrics();
            // offset grows from 0 at x 0 to 100 px at half the screen width. With width 1080 and x
            // 270, offset is 100 x 270 / 540 = 50 px and the bottom padding is 66 - 50 / 5 = 56
            // px, so the icon also sinks as the magnet moves out.
            int offset = (int) Math.abs(100 * magnetX / (dm.widthPixels / 2));
            int newMargin = offset / 5;
            newMargin = basePadding - newMargin;
            // Negative x pads the right side, pushing the icon left; any other x pads the left
            // side, pushing it right.
            if (magnetX < 0) {
                contentView.setPadding(0, 0, offset, newMargin);
            } else {
                contentView.setPadding(offset, 0, 0, newMargin);
            }
        }
    }

    void destroy() {
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
        // With the references cleared, the null checks in show and in hide's end listener skip
        // adding or removing the window.
        floatView = null;
        windowManager = null;
    }

    private void addToWindow(View floatView) {
        // Unlike the magnet's own window this one fills the screen, and before API 26 it uses
        // TYPE_SYSTEM_OVERLAY.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        windowManager.addView(floatView, params);
    }
}
