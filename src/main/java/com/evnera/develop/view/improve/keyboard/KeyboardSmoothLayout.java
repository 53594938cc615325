/*
 * Replaces the height spec during measuring with an exact one taken from the static keyboard
 * height that KeyboardWatcherRelativeLayout records, so the two views share state only through
 * that static value.
 */
package com.evnera.develop.view.improve.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 输入面板（表情、更多）的容器：显示时高度与上次的软键盘高度相同，键盘和面板切换时输入框不跳动。
 * 键盘还没出现过时按布局本身的高度显示。
 */
public class KeyboardSmoothLayout extends LinearLayout {

    public KeyboardSmoothLayout(Context context) {
        super(context);
    }

    public KeyboardSmoothLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardSmoothLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int keyboardHeight = KeyboardWatcherRelativeLayout.getLastKeyboardHeight();
        if (keyboardHeight > 0) {
            // EXACTLY overrides both the parent's offer and layout_height; a recorded 820 px makes
            // the panel 820 px tall. With 0 recorded the incoming spec is used unchanged, and the
            // width is never touched.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(keyboardHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
