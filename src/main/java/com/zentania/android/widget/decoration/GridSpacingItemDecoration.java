package com.zentania.android.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid cells by adapter position, assuming each row holds exactly spanCount items.
 * Middle cell offsets are derived from the adapter position, not from the order items are measured.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;


    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: width 1000, spacing 20, spanCount 3 gives itemWidth (1000-40)/3 = 320 and
        // padding 333-320 = 13.
        int itemWidth = (int) ((parent.getWidth() - (float) spacing * (spanCount - 1)) / spanCount);
        int padding = parent.getWidth() / spanCount - itemWidth;
        // Adapter position is read from the layout params; it can be NO_POSITION (-1) while an
        // item is being removed.
        int pos = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
        if (pos < spanCount) {
            // top edge
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        } if (pos % spanCount == 0) {
            // is left edge
            outRect.left = 0;
            outRect.right = padding;
        } else if ((pos + 1) % spanCount == 0){
            // is right edge
            outRect.right = 0;
            outRect.left = padding;
        } else { // is middle
            if (pos % spanCount == 1) {
                // just after the left edge, apply suppressed left spacing now
                outRect.left = spacing - padding;
                if ((pos + 2) % spanCount == 0) {
                    // if next one is right edge, apply right spacing
                    outRect.right = spacing - padding;
                } else {
                    outRect.right = spacing / 2;
                }
            } else if ((pos + 2) % spanCount == 0) {
                // next one is right edge, apply normal spacing and proceed
                outRect.left = spacing / 2;
                outRect.right = spacing - padding;
            } else {
                // no edge pending, apply normal spacing
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
        // Spacing is applied only as top offsets, so the last row has no bottom gap.
        outRect.bottom = 0;
    }
}
