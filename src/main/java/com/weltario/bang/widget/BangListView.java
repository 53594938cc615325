package com.weltario.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows at their full height, for lists placed inside a scrolling
 * page (the page scrolls, not the list).
 */
public class BangListView extends ListView {

    public BangListView(Context context) {
        super(context);
    }

    public BangListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BangListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
