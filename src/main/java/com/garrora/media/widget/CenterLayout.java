/*
 * ViewGroup that centres each visible child inside its own measured box and then shifts it by
 * per-child offsets from CenterLayoutParams. onMeasure sizes the group to fit the farthest child
 * edge, offsets included, and onLayout centres within that size. Children must carry
 * CenterLayoutParams; other params are converted on add, with offsets 0.
 */
package com.garrora.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

/**
 * Marks the class as usable inside RemoteViews layouts.
 */
@RemoteViews.RemoteView
public class CenterLayout extends ViewGroup {

    private int measuredWidth;
    private int measuredHeight;

    /**
     * Private fields that stay 0, so View's own padding values play no part in measuring or
     * layout.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    public CenterLayout(Context context) {
        super(context);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        // Children must be measured first, because the loop below reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CenterLayoutParams lp = (CenterLayoutParams) child.getLayoutParams();

                // Example: a 200x100 child at offsets (10, 20) needs 210 by 120.
                int rightX = lp.leftOffset + child.getMeasuredWidth();
                int bottomY = lp.topOffset + child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, rightX);
                maxHeight = Math.max(maxHeight, bottomY);
            }
        }

        // Check against minimum height and width
        maxHeight += paddingTop + paddingBottom;
        maxWidth += paddingLeft + this.paddingRight;

        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

        // resolveSize lets an EXACTLY spec override the content size and caps it under AT_MOST.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
                resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                CenterLayoutParams layoutParams = (CenterLayoutParams) child.getLayoutParams();

                int childLeft = paddingLeft + layoutParams.leftOffset;
                // A positive width is a fixed pixel size; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
                // fall back to the measured width.
                if (layoutParams.width > 0) {
                    // Example: group 400 wide, child 200, leftOffset 10 gives 10 + (400 - 200) / 2
                    // = 110. A child wider than the group gets a negative share and overhangs both
                    // sides.
                    childLeft += (int) ((measuredWidth - layoutParams.width) / 2.0);
                } else {
                    childLeft += (int) ((measuredWidth - child.getMeasuredWidth()) / 2.0);
                }

                int childTop = paddingTop + layoutParams.topOffset;
                if (layoutParams.height > 0) {
                    childTop += (int) ((measuredHeight - layoutParams.height) / 2.0);
                } else {
                    childTop += (int) ((measuredHeight - child.getMeasuredHeight()) / 2.0);
                }

                // Right and bottom always use the measured size, even when centring used the
                // layout-params size.
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
        }
    }

    // ----------------
    // Layout Params
    // ----------------

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other types makes addView convert them through generateLayoutParams
        // below.
        return p instanceof CenterLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams param) {
        // Copies width and height only; offsets start at 0.
        return new CenterLayoutParams(param);
    }

    public static class CenterLayoutParams extends ViewGroup.LayoutParams {
        public int leftOffset;
        public int topOffset;

        public CenterLayoutParams(int width, int height, int leftOffset, int topOffset) {
            super(width, height);

            this.leftOffset = leftOffset;
            this.topOffset = topOffset;
        }

        public CenterLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
