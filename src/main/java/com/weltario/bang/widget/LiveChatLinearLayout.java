/*
 * A LinearLayout that passes itself to ViewHelper.prepareLayout before each layout pass on API 11
 * and later, then positions its children as usual.
 */
package com.weltario.bang.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weltario.bang.util.ViewHelper;

public class LiveChatLinearLayout extends LinearLayout {

    private static final String TAG = "com.weltario.bang.widget.LiveChatLinearLayout";

    public LiveChatLinearLayout(Context context) {
        super(context);
    }

    public LiveChatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public LiveChatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Runs before super.onLayout so that whatever prepareLayout sets is in place when
            // children are positioned; on older versions this step is skipped.
            ViewHelper.prepareLayout(this);
        }
        super.onLayout(changed, l, t, r, b);
    }

}
