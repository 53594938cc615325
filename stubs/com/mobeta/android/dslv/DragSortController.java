/*
 * Unlike DSLV's controller, which lifts a floating copy of the item that follows the finger while
 * the other rows shift, this stub leaves every row in place and only tints the picked row until
 * the finger lifts.
 */
package com.mobeta.android.dslv;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Stand-in for DSLV's DragSortController (not served): the list's touch listener. When sorting and
 * dragging are on, a touch (or a long press, in ON_LONG_PRESS mode) picks up the item under the
 * finger, marks it with the background colour, and lifting the finger over another item drops it
 * there.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;

    private final DragSortListView listView;
    private int backgroundColor = 0xFF000000;
    private boolean sortEnabled = true;
    private int dragInitMode = ON_DOWN;
    private int from = AdapterView.INVALID_POSITION;
    private long downTime;
    private float downY;
    private View picked;
    private Drawable pickedBackground;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!sortEnabled || !listView.isDragEnabled()) return false;
        int position = listView.pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                from = position;
                downTime = ev.getEventTime();
                downY = ev.getY();
                if (dragInitMode == ON_DOWN) pick();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (picked == null && from != AdapterView.INVALID_POSITION) {
                    boolean moved = Math.abs(ev.getY() - downY) > ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
                    boolean longPressed = ev.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    if ((dragInitMode == ON_DRAG && moved) || (dragInitMode == ON_LONG_PRESS && longPressed)) pick();
                }
                return picked != null;
            case MotionEvent.ACTION_UP:
                boolean dragging = picked != null;
                release();
                if (dragging && position != AdapterView.INVALID_POSITION) listView.drop(from, position);
                return dragging;
            case MotionEvent.ACTION_CANCEL:
                release();
                return false;
            default:
                return picked != null;
        }
    }

    private void pick() {
        if (from == AdapterView.INVALID_POSITION || from < listView.getHeaderViewsCount()) return;
        picked = listView.getChildAt(from - listView.getFirstVisiblePosition());
        if (picked != null) {
            pickedBackground = picked.getBackground();
            // DSLV paints this colour on the floating copy; here the row itself is recoloured, and
            // release() puts its own background back.
            picked.setBackgroundColor(backgroundColor);
        }
    }

    private void release() {
        if (picked != null) picked.setBackground(pickedBackground);
        picked = null;
        pickedBackground = null;
    }
}
