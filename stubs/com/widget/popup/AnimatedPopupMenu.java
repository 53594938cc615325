package com.widget.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for the app's helper library com.widget.popup (no public library): a popup menu over a
 * dimmed screen (the outside colour), placed under its anchor view (style 0: at the anchor's left
 * edge, style 1: at its right edge) moved by the offset, animating its content in on show and out
 * on dismiss. An animation is (type, duration, values): type 0 moves along y, 1 along x, 2 fades.
 */
public class AnimatedPopupMenu {
    private final Activity activity;
    private final FrameLayout root;
    private final FrameLayout panel;
    private final PopupWindow window;
    private View anchor;
    private int style;
    private int offsetX;
    private int offsetY;
    private Object[] showAnimation;
    private Object[] dismissAnimation;
    private boolean dismissing;

    public AnimatedPopupMenu(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity);
        panel = new FrameLayout(activity);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isOutsideTouchable()) dismiss();
            }
        });
    }

    public AnimatedPopupMenu setContentView(View content) {
        panel.removeAllViews();
        panel.addView(content);
        return this;
    }

    public AnimatedPopupMenu setStyle(int style) {
        this.style = style;
        return this;
    }

    public AnimatedPopupMenu setBackgroundColor(int color) {
        panel.setBackgroundColor(color);
        return this;
    }

    public AnimatedPopupMenu setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public AnimatedPopupMenu setAnchorView(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public AnimatedPopupMenu setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        return this;
    }

    public AnimatedPopupMenu setShowAnimation(int type, long duration, float[] values) {
        showAnimation = new Object[]{type, duration, values};
        return this;
    }

    public AnimatedPopupMenu setDismissAnimation(int type, long duration, float[] values) {
        dismissAnimation = new Object[]{type, duration, values};
        return this;
    }

    public AnimatedPopupMenu setOutsideTouchable(boolean touchable) {
        window.setOutsideTouchable(touchable);
        return this;
    }

    public AnimatedPopupMenu setFocusable(boolean focusable) {
        window.setFocusable(focusable);
        return this;
    }

    private ObjectAnimator animator(Object[] spec) {
        int type = (Integer) spec[0];
        String property = type == 1 ? "translationX" : type == 2 ? "alpha" : "translationY";
        ObjectAnimator a = ObjectAnimator.ofFloat(panel, property, (float[]) spec[2]);
        a.setDuration((Long) spec[1]);
        return a;
    }

    public void show() {
        if (window.isShowing()) return;
        View parent = anchor != null ? anchor : activity.getWindow().getDecorView();
        int[] at = new int[2];
        parent.getLocationInWindow(at);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
        lp.topMargin = at[1] + (anchor != null ? anchor.getHeight() : 0) + offsetY;
        if (style == 1) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            int screen = activity.getWindow().getDecorView().getWidth();
            lp.rightMargin = Math.max(0, screen - (at[0] + parent.getWidth())) + offsetX;
        } else {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.leftMargin = at[0] + offsetX;
        }
        panel.setLayoutParams(lp);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        if (showAnimation != null) animator(showAnimation).start();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        if (!window.isShowing() || dismissing) return;
        if (dismissAnimation == null) {
            window.dismiss();
            return;
        }
        dismissing = true;
        ObjectAnimator a = animator(dismissAnimation);
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                window.dismiss();
                panel.setTranslationX(0);
                panel.setTranslationY(0);
                panel.setAlpha(1);
            }
        });
        a.start();
    }
}
