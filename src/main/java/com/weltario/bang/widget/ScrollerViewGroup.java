/*
 * Lays children out side by side as a horizontal strip and scrolls across it: freely but clamped
 * through scrollByBounded, back to the origin, or snapped so the viewport's right edge meets a
 * child's right edge. onLayout caches the child count and strip width that those methods read, so
 * they depend on a prior layout pass. Animated moves run on the Scroller, which computeScroll
 * steps until it is done.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollerViewGroup extends FrameLayout {

	private static String TAG = "ScrollerViewGroup";

	private Context context = null;
	private int currentPage = 0;
	private Scroller scroller = null;
	private int childCount = 0;
	private int contentWidth = 0;

	public ScrollerViewGroup(Context context) {
		super(context);
		this.context = context;
		initScroller();
	}

	public ScrollerViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScroller();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) { // If scrolling is not finished.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate(); // Flush the view
		}
	}

	public int findNearestPage() {

		// x is the viewport's right edge. With three 300px children, a 300px view and scrollX 400,
		// x is 700; the edge at 900 passes it and 900 - 150 > 700, so page 1 is chosen.
		int x = getScrollX() + getWidth();

		int currX = 0;
		// Kept when x lies beyond every child: the last child, or 0 if there are none.
		int page = Math.max(childCount - 1, 0);

		for (int index = 0; index < childCount; index++) {
			currX += getChildAt(index).getWidth();

			if (currX == x) {
				page = index;
				break;
			}

			if (currX > x) {
				// we ran too far
				int offset = getChildAt(index).getWidth(); // the current child
															// offset

				if ((currX - (offset / 2)) > x) {
					// means the scrolling did not cross half of the child
					// offset
					// snap to the previous child
					page = Math.max(index - 1, 0);
				} else {
					page = index;
				}
				break;
			}
		}

		scrollToPage(page);
		return page;
	}

	private void scrollToPage(int whichPage) {
		currentPage = whichPage;
		if (currentPage > getChildCount() - 1) {
			currentPage = getChildCount() - 1;
		}
		// Aligns the page's right edge with the viewport's right edge: 600 - 300 - 400 = -100 in
		// the example above. The animation takes 2 ms per pixel.
		int dx = getPageOffset(currentPage) - getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate(); // Redraw
	}

	private int getPageOffset(int whichPage) {
		int offset = 0;
		for (int index = 0; index <= whichPage; index++) {
			offset += getChildAt(index).getWidth();
		}
		return offset;
	}

	private void initScroller() {
		scroller = new Scroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		childCount = getChildCount();
		int offset = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);

			if (child.getVisibility() != GONE) {
				int childWidth = child.getMeasuredWidth();
				int childHeight = getHeight();
				// GONE children take no room; the others get the group's full height.
				child.layout(offset, 0, offset + childWidth, childHeight);
				offset += child.getMeasuredWidth(); // update the offset
			}
		}
		contentWidth = offset;
	}

	public void scrollToStart() {
		scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), -getScrollY(), 500);
		invalidate();
	}

	public int scrollByBounded(int delta) {
		int scrollX = getScrollX();

		// Clamps the scroll to [0, contentWidth - width]: with width 400, contentWidth 1000 and
		// scrollX 500, a delta of 200 becomes 100.
		if (scrollX + delta < 0 && delta < 0) {
			// to the left of start
			delta = -scrollX; // make it in line with start
		} else if (scrollX + getWidth() + delta > contentWidth && delta > 0) {
			// to the right of the end
			delta = contentWidth - scrollX - getWidth(); // in line with the
															// end.
		}

		scrollBy(delta, 0);

		return delta;
	}

}
