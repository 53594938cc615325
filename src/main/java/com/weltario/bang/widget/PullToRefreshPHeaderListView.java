/*
 * Puts a PinnedHeaderListView inside the pull-to-refresh base: the base calls
 * createRefreshableView to make the inner list and reads the pull along the vertical axis.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.daldaza.widget.listview.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * Pull-to-refresh around a PinnedHeaderListView (section headers stay pinned while scrolling).
 */
public class PullToRefreshPHeaderListView extends PullToRefreshAdapterViewBase<PinnedHeaderListView> {

    public PullToRefreshPHeaderListView(Context context) {
        super(context);
    }

    public PullToRefreshPHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshPHeaderListView(Context context, Mode mode) {
        super(context, mode);
    }

    /**
     * Being final, the vertical direction cannot be changed by a subclass.
     */
    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected PinnedHeaderListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedHeaderListView listView = new PinnedHeaderListView(context, attrs);
        // Gives the inner list the platform list id, so lookups by android.R.id.list find it.
        listView.setId(android.R.id.list);
        return listView;
    }
}
