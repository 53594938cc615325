package com.zentania.android.recyclerview;

import android.view.View;

/**
 * Row that shows only a spacer or divider view built by the adapter. An item with a style gives
 * the row its size, margins and colour; without one the view keeps what it was built with.
 */
public class SpaceHolder extends ItemHolder<StyledItem, RecyclerEnvironment> {

    public SpaceHolder(View itemView, RecyclerEnvironment environment) {
        super(itemView, environment);
    }

    @Override
    public void bindItem(StyledItem item) {
        super.bindItem(item);
        if (item != null && item.getViewStyle() != null) {
            applyLayoutParams(itemView, item.getViewStyle().getRecyclerHelper());
        }
    }
}
