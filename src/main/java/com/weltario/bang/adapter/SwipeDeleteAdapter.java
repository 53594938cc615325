package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.weltario.bang.R;
import com.weltario.bang.widget.ScrollerViewGroup;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;

/**
 * Wraps another adapter so each row sits in a horizontally draggable ScrollerViewGroup with a
 * delete button beside it.
 */
public class SwipeDeleteAdapter extends BaseAdapterDecorator {

	/**
	 * swipeActive means a row is open or being dragged; deleteArmed means a new touch landed on
	 * the open row.
	 */
	private boolean swipeActive = false;
    private boolean deleteArmed = false;
    /**
     * Position of the open row in adapter terms, with header views subtracted.
     */
    private int openPosition = -1;
    private float lastX = 0;
    
    private AbsListView listView;
	private ScrollerViewGroup openedItemView;
    private Context context;
    private OnDeleteListener deleteListener;
    
	public SwipeDeleteAdapter(Context context, BaseAdapter baseAdapter, OnDeleteListener deleteListener) {
		super(baseAdapter);
		this.context = context;
		this.deleteListener = deleteListener;
	}

	/**
	 * The list must be set before any touch handling works, because the touch listener is
	 * installed here and replaces any earlier one.
	 */
	@Override
	public void setAbsListView(AbsListView listView) {
		super.setAbsListView(listView);

		this.listView = listView;
		
		setupTouchListener();
	}
	
	private void setupTouchListener() {
		listView.setOnTouchListener(new View.OnTouchListener() {

            float downX;
            float downY;
            float moveX;
            float moveY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final float x = event.getX();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        this.downX = event.getX();
                        this.downY = event.getY();
                        SwipeDeleteAdapter.this.lastX = this.downX;
                        // handle if this is the close event
                        if (SwipeDeleteAdapter.this.swipeActive) {
						
                            // Header views are subtracted so the value compares directly with
                            // openPosition.
                            int closeDownPosition = ((ListView) v).pointToPosition((int) this.downX, (int) this.downY) - ((ListView) v).getHeaderViewsCount();
                            if (SwipeDeleteAdapter.this.openPosition != closeDownPosition) {

                                // touched another item, so close the open one
								SwipeDeleteAdapter.this.openedItemView.scrollToStart();
                                SwipeDeleteAdapter.this.swipeActive = false;
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            } else {
                                // this is the fling/close action event
                                SwipeDeleteAdapter.this.deleteArmed = true;
                                // Claims the gesture so the parent cannot scroll while the open
                                // row is touched.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return true;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // handle the fling action
                        if (SwipeDeleteAdapter.this.deleteArmed) {
							// A tap that went down and up on the open row closes it without moving
							// it.
							SwipeDeleteAdapter.this.openedItemView.scrollToStart();
							SwipeDeleteAdapter.this.swipeActive = false;
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            SwipeDeleteAdapter.this.deleteArmed = false;
                            return true;
                        }
                        // handle the drag action event
                        else if (SwipeDeleteAdapter.this.swipeActive) {
                            // swipe is about to close completely, so just
                            // deactivate it
							if (SwipeDeleteAdapter.this.openedItemView.getScrollX() == 0) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                SwipeDeleteAdapter.this.swipeActive = false;
                                return true;
                            } else {
                                // make sure no scroll event gets through when
                                // the swipe is still open
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                return true;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // check for active swipe
                        if (SwipeDeleteAdapter.this.swipeActive) {
                            // disallow scrolling as we are now dragging/flinging
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            // drag the open item by the horizontal distance
							int distance = (int)(SwipeDeleteAdapter.this.lastX - x);
							int targetMargin = SwipeDeleteAdapter.this.openedItemView.scrollByBounded(distance);

                            // Dragging the row arms nothing further: a positive margin cancels the
                            // pending tap-to-close.
                            if (targetMargin > 0 && SwipeDeleteAdapter.this.deleteArmed) {
                                // stop the DeleteArm
                                SwipeDeleteAdapter.this.deleteArmed = false;
                            }
                            // Updated every move so each drag is by the step since the last event,
                            // not since the down.
                            SwipeDeleteAdapter.this.lastX = x;
                            return true;
                        } else {
                            // if we reach this action under ACTION_MOVE we
                            // can start a swipe horizontally on the listview
                            // if needed
                            this.moveX = event.getX();
                            this.moveY = event.getY();
                            // Start Condition: moveX <= startX
                            if (!(this.downX < this.moveX)) {
                                // check if the fling started on the same item
                                int downPostion = ((ListView) v).pointToPosition((int) this.downX, (int) this.downY);
                                int movePostion = ((ListView) v).pointToPosition((int) this.moveX, (int) this.moveY);
                                // same item, drag distance > 30px and
                                // abs(offsetX) > abs(offsetY)? start the drag/fling
                                if (downPostion == movePostion && Math.abs(this.downX - this.moveX) > 30 && Math.abs(this.downX - this.moveX) - Math.abs(this.downY - this.moveY) > 0) {
                                    // do not start a drag or fling when
                                    // header item is touched
                                    if (downPostion >= ((ListView) v).getHeaderViewsCount() && downPostion < ((ListView) v).getAdapter().getCount() - ((ListView) v).getFooterViewsCount()) {
                                        // get the root item view which
                                        // contains the 2 sub views
                                        View rootItemView = ((ListView) v).getChildAt(movePostion - ((ListView) v).getFirstVisiblePosition());
                                        // get the scroller view
										SwipeDeleteAdapter.this.openedItemView = (ScrollerViewGroup)rootItemView.findViewById(R.id.listview_dragdelete_item_layout_scrollerviewgroup);
                                        // remember the active fling
                                        // position
										SwipeDeleteAdapter.this.openPosition = downPostion - ((ListView) v).getHeaderViewsCount();

                                        // set the status
                                        SwipeDeleteAdapter.this.swipeActive = true;
                                        // disallow scroll
                                        v.getParent().requestDisallowInterceptTouchEvent(true);
                                        return true;
                                    }
                                } else {
                                    // this drag is not a horizontal one
                                    // so reset the x to scroll the list
                                    // normally
                                    SwipeDeleteAdapter.this.lastX = x;
                                }
                            }
                        }
                        break;
                    }
                }
                // Unhandled events fall through so the list still scrolls and clicks normally.
                return false;
			}
        });
	}
	



	/**
	 * New rows wrap freshly made content; recycled rows replace child 0 with the wrapped adapter's
	 * view, reusing the old one as its convertView.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view == null) {

			view = LayoutInflater.from(context).inflate(R.layout.listview_dragdelete_item_layout, null);
            // the scrollerViewGroup
            ScrollerViewGroup scrollerGroup = (ScrollerViewGroup) view.findViewById(R.id.listview_dragdelete_item_layout_scrollerviewgroup);
            // fill the subview with our custom content
            View contentView = super.getView(position, null, parent);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			scrollerGroup.addView(contentView, 0);
			// Blocks focus in the content so it does not take row clicks from the list.
			scrollerGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} else {
			ScrollerViewGroup scrollerGroup = (ScrollerViewGroup) view.findViewById(R.id.listview_dragdelete_item_layout_scrollerviewgroup);
			View subView = scrollerGroup.getChildAt(0);

			scrollerGroup.removeViewAt(0);
			scrollerGroup.addView(super.getView(position, subView, parent), 0);
		}

		final Button deleteButton =(Button) view.findViewById(R.id.listview_dragdelete_item_layout_deletebutton);

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses openedItemView, the row last swiped open, not necessarily this row's own
				// scroller.
				if (deleteListener != null) {
					openedItemView.scrollToStart();
					deleteListener.onDelete(position);
				}
			}
		});


		
		return view;
	}


	public interface OnDeleteListener {
		public void onDelete(int position);
	}
}
