/*
 * Infers the soft keyboard from size changes of this layout alone: the tallest height seen for the
 * current width is taken as uncovered, and any shrink of more than a quarter of it counts as a
 * keyboard. The shrink is stored in a static field for KeyboardSmoothLayout, and the listener
 * hears only real changes of visibility.
 */
package com.evnera.develop.view.improve.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：窗口因软键盘弹出而缩小时（adjustResize），高度明显变小即认为键盘显示，恢复即认为键盘隐藏。
 * 检测到的键盘高度会记下来，供KeyboardSmoothLayout使用。
 */
public class KeyboardWatcherRelativeLayout extends RelativeLayout {

    /**
     * Shared by all instances and kept after the keyboard hides, so the panel can reuse the last
     * height.
     */
    private static int lastKeyboardHeight;

    private OnKeyboardVisibilityListener keyboardListener;
    /**
     * Tallest height seen since the width last changed.
     */
    private int fullHeight;
    private boolean keyboardVisible;

    public KeyboardWatcherRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardWatcherRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardWatcherRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardChangeListener(OnKeyboardVisibilityListener listener) {
        this.keyboardListener = listener;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /** The height of the keyboard seen last, 0 before it was ever shown. */
    public static int getLastKeyboardHeight() {
        return lastKeyboardHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // a new width means a rotation: the full height starts over
            fullHeight = h;
        }
        onHeightChanged(h);
    }

    void onHeightChanged(int height) {
        // Growing to the largest height seen makes each shrink measured against the uncovered
        // layout.
        if (height > fullHeight) {
            fullHeight = height;
        }
        int covered = fullHeight - height;
        // With fullHeight 1800 and height 1000, 800 px is covered, more than 450, so the keyboard
        // is visible and 800 is recorded; a 300 px shrink stays below 450 and counts as hidden.
        boolean visible = fullHeight > 0 && covered > fullHeight / 4;
        if (visible) {
            lastKeyboardHeight = covered;
        }
        // The listener is called only when visibility flips, not for each height change while
        // shown.
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (keyboardListener != null) {
                keyboardListener.onVisibilityChanged(visible);
            }
        }
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
