package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for DragSortListView (DSLV, not served): a ListView whose items the DragSortController
 * moves; a finished move is reported to the DropListener with positions that leave out the header
 * views.
 */
public class DragSortListView extends ListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Shows the dragged item; the DragSortController is one. */
    public interface FloatViewManager {
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private boolean dragEnabled = true;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /** Ends a move of the item at list position from to list position to. */
    void drop(int from, int to) {
        int headers = getHeaderViewsCount();
        int count = getCount() - getFooterViewsCount();
        if (from < headers || to < headers || from >= count || to >= count || from == to) return;
        if (dropListener != null) dropListener.drop(from - headers, to - headers);
    }
}
