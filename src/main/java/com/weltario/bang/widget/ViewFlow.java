/*
 * Shows an adapter's items as full-size horizontal pages while keeping only a window of views as
 * children: the selected position and up to bufferSize positions on each side. setSelection builds
 * the window. Drags, flings and the auto-slide timer animate between loaded children, and when
 * such an animation ends computeScroll commits the page and shiftPage slides the window one step,
 * reusing the view that falls out. selectedPosition (adapter), viewIndex (loadedViews) and
 * currentPage (scrolled child) are kept in step.
 */
package com.weltario.bang.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.weltario.bang.R;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Zero doubles as the auto-slide message code and as a plain zero in scroll, clamp and layout
	 * arguments.
	 */
	private static final int DEFAULT_SLOT = 0;
	private static final int SNAP_VELOCITY = 500;
	/**
	 * Every constructor overwrites this default; it is the count of views kept on each side of the
	 * selection.
	 */
	private int bufferSize = 2;
	private FlowViewListener scrollListener;
	private LinkedList<View> loadedViews;
	private OnViewSwitchListener switchListener;
	private int currentPage;
	private PageAdapter adapter;
	private int selectedPosition;
	private AdapterDataObserver adapterObserver;
	private Scroller scroller;
	private static final int NO_SELECTION = -1;
	/**
	 * Requested page minus currentPage at the time of the request; computeScroll hands it to
	 * shiftPage, which only uses its sign.
	 */
	private int pageDelta;
	private static final int TOUCH_STATE_IDLE = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private int touchState = TOUCH_STATE_IDLE;
	private VelocityTracker velocityTracker;
	private float lastTouchX;
	private int touchSlop;
	private int maxFlingVelocity;
	/**
	 * Index of the selected view inside loadedViews, which matches its child index because views
	 * are added and removed at the same ends of both.
	 */
	private int viewIndex;
	private int targetPage = -1;
	private boolean firstLayout = true;
	private int orientation = -1;

	// Moves to the next page on each auto slide message
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEFAULT_SLOT:
				if (getChildCount() == 0)
					break;
				// Wraps to the first child after the last loaded child, not after the adapter's
				// last item.
				int page = (currentPage + 1) % getChildCount();
				smoothScrollToPage(page);
				break;
			default:
				break;
			}
		}
	};
	private long autoSlideDelay = 3000;
	private boolean autoSliding;
	/**
	 * Fires once after a layout with the new size, removes itself, and rebuilds the window so
	 * scroll offsets use the new width.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			ViewFlow.this.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			setSelection(selectedPosition);
		}
	};

	public ViewFlow(Context context) {
		super(context);
		bufferSize = 3;
		initViews();
	}

	public ViewFlow(Context context, int sidebuffer) {
		super(context);
		bufferSize = sidebuffer;
		initViews();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// Reads the first styled attribute, defaulting to 3 views per side.
		bufferSize = styledAttrs.getInt(0, 3);
		styledAttrs.recycle();
		initViews();
	}

	private void initViews() {
		loadedViews = new LinkedList<View>();
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void startAutoSlide() {
		autoSliding = true;
		// autoSlideTask sends a slide message each time it runs and reposts itself, so slides
		// repeat every autoSlideDelay until stopAutoSlide removes it.
		timerHandler.postDelayed(autoSlideTask, autoSlideDelay);
	}

	public void stopAutoSlide() {
		autoSliding = false;
		timerHandler.removeCallbacks(autoSlideTask);
		messageHandler.removeMessages(DEFAULT_SLOT);
	}

	private Handler timerHandler = new Handler();

	Runnable autoSlideTask = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			messageHandler.sendMessage(msg);
			timerHandler.postDelayed(this, autoSlideDelay);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}
	}

	public int getAdapterPageCount() {
		return this.adapter.getPageCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		// Pages are sized from these specs, so both dimensions must be exact outside the layout
		// editor.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode()) {
			throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
		}

		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && !isInEditMode()) {
			throw new IllegalStateException("ViewFlow can only be used in EXACTLY mode.");
		}

		// The children are given the same width and height as the workspace
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			View child = getChildAt(i);
			// Each child is measured with the flow's own specs, so every page is as wide as the
			// flow, which the page * getWidth() arithmetic below relies on.
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}

		if (firstLayout) {
			// Zero duration: the first computeScroll jumps straight to currentPage * width.
			scroller.startScroll(DEFAULT_SLOT, DEFAULT_SLOT, currentPage * widthSpecSize, DEFAULT_SLOT, DEFAULT_SLOT);
			firstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		int action = ev.getAction();
		float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			// Remember where the motion event started
			lastTouchX = x;
			touchState = scroller.isFinished() ? TOUCH_STATE_IDLE : TOUCH_STATE_SCROLLING;
			if (messageHandler != null) {
				// Pause the auto slide while touching.
				messageHandler.removeMessages(DEFAULT_SLOT);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Scrolling starts only after the finger travels more than the system touch slop from
			// the last recorded x.
			final int xDiff = (int) Math.abs(x - lastTouchX);
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}

			if (touchState == TOUCH_STATE_SCROLLING) {
				// Positive deltaX means the finger moved left, so content scrolls right. The move
				// is clamped to [0, last child's right - width]; for example, scrollX 50 with
				// deltaX -80 scrolls by -50.
				int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;
				int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();

					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), DEFAULT_SLOT);
					}
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocities = velocityTracker;
				// Velocity is in pixels per second, capped at the system maximum fling velocity.
				velocities.computeCurrentVelocity(1000, maxFlingVelocity);
				int xVelocity = (int) velocities.getXVelocity();
				if (xVelocity > SNAP_VELOCITY && currentPage > DEFAULT_SLOT) {
					// Fling hard enough to move left
					smoothScrollToPage(currentPage - 1);
				} else if (xVelocity < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
					// Fling hard enough to move right
					smoothScrollToPage(currentPage + 1);
				} else {
					snapToNearestPage();
				}

				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}

			}
			// While auto sliding is on, one slide message is queued autoSlideDelay after release.
			touchState = TOUCH_STATE_IDLE;
			if (messageHandler != null && autoSliding) {
				// Resume the auto slide after the touch.
				Message msg = messageHandler.obtainMessage(DEFAULT_SLOT);
				messageHandler.sendMessageDelayed(msg, this.autoSlideDelay);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_IDLE;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		int action = ev.getAction();
		float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			/*
			 * If being flinged and user touches, stop the fling. isFinished
			 * will be false if being flinged.
			 */
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			// Remember where the motion event started
			lastTouchX = x;
			touchState = scroller.isFinished() ? TOUCH_STATE_IDLE : TOUCH_STATE_SCROLLING;
			if (messageHandler != null) {
				// Pause the auto slide while touching.
				messageHandler.removeMessages(DEFAULT_SLOT);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - lastTouchX);
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}

			if (touchState == TOUCH_STATE_SCROLLING) {
				int deltaX = (int) (lastTouchX - x);
				lastTouchX = x;
				int scrollX = getScrollX();
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();

					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), DEFAULT_SLOT);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocities = velocityTracker;
				velocities.computeCurrentVelocity(1000, maxFlingVelocity);
				int xVelocity = (int) velocities.getXVelocity();
				if (xVelocity > SNAP_VELOCITY && currentPage > 0) {
					// Fling hard enough to move left
					smoothScrollToPage(currentPage - 1);
				} else if (xVelocity < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
					// Fling hard enough to move right
					smoothScrollToPage(currentPage + 1);
				} else {
					snapToNearestPage();
				}

				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}

			}
			touchState = TOUCH_STATE_IDLE;
			if (messageHandler != null && autoSliding) {
				// Resume the auto slide after the touch.
				Message msg = messageHandler.obtainMessage(DEFAULT_SLOT);
				messageHandler.sendMessageDelayed(msg, this.autoSlideDelay);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// Unlike interception, a cancelled gesture here still settles on the nearest page.
			snapToNearestPage();
			touchState = TOUCH_STATE_IDLE;
			break;
		}
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {

			// Turns the local offset into one measured over the whole adapter: with width 400,
			// selectedPosition 7, viewIndex 3 and l 1200, the listener gets 2800, which is 7 *
			// 400.
			int scrollFor = selectedPosition - viewIndex;
			l = getWidth() * scrollFor + l; // offset relative to the whole
											// adapter
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	private void snapToNearestPage() {
		// Rounds to the nearest page: width 400 and scrollX 620 give 820 / 400 = 2.
		int whichPage = (getScrollX() + getWidth() / 2) / getWidth();
		smoothScrollToPage(whichPage);
	}

	private void smoothScrollToPage(int whichPage) {
		// Measured from currentPage before clamping; computeScroll passes it to shiftPage once
		// this scroll ends.
		pageDelta = whichPage - currentPage;
		// A request made while a scroll is running does not start a new one.
		if (scroller.isFinished()) {
			int newXPosition = Math.max(DEFAULT_SLOT, Math.min(whichPage, getChildCount() - 1));
			targetPage = newXPosition;
			int newX = newXPosition * getWidth();
			int dx = newX - getScrollX();
			// Duration is 2 ms per pixel, so a 400px page takes 800 ms.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
			invalidate(); // Redraw
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) { // If scrolling is not finished.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate(); // Flush the view
		} else if (targetPage != -1) {
			// Commits the page only after the animation has finished, then moves the loaded window
			// to follow it.
			currentPage = Math.max(DEFAULT_SLOT, Math.min(targetPage, getChildCount() - 1));
			targetPage = -1;
			shiftPage(pageDelta);
		}
	}

	private void setCurrentPage(int whichPage, boolean animated) {
		currentPage = Math.max(DEFAULT_SLOT, Math.min(whichPage, getChildCount() - 1));

		int newX = currentPage * getWidth();
		int dx = newX - scroller.getCurrX();

		// Zero duration makes the next computeScroll jump to newX without animation; shiftPage
		// uses this to remove the offset left after the window slides.
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, DEFAULT_SLOT, DEFAULT_SLOT);

		if (dx == 0)
			onScrollChanged(scroller.getCurrX() + dx, scroller.getCurrY(), scroller.getCurrX() + dx, scroller.getCurrY());

		if (animated) {
			invalidate(); // Redraw
		} else {
			postInvalidate(); // Flush the view
		}
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		switchListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return this.adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		configureAdapter(adapter, DEFAULT_SLOT);
	}

	public void configureAdapter(Adapter adapter, int startPage) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(adapterObserver);
		}
		// The cast throws ClassCastException for adapters that are not PageAdapters.
		this.adapter = (PageAdapter) adapter;

		if (this.adapter != null) {
			this.adapterObserver = new AdapterDataObserver();
			this.adapter.registerDataSetObserver(adapterObserver);
		}

		// A null or empty adapter leaves any loaded views in place and selects nothing.
		if (this.adapter == null || this.adapter.getCount() == DEFAULT_SLOT) {
		} else {
			setSelection(startPage);
		}
	}

	@Override
	public View getSelectedView() {
		return viewIndex < loadedViews.size() ? loadedViews.get(viewIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	/**
	 * Set the on view scroll event listener.
	 * 
	 * @param listener
	 */
	public void setOnScrollListener(FlowViewListener listener) {
		scrollListener = listener;
		// The listener must not be null, since it is told about this flow at once.
		scrollListener.setViewFlow(this);
	}

	@Override
	public void setSelection(int position) {
		// Cancels any pending page commit so computeScroll does not shift the window being
		// rebuilt.
		targetPage = -1;
		scroller.forceFinished(true);
		if (adapter == null)
			return;
		position = Math.min(Math.max(position, DEFAULT_SLOT), adapter.getCount() - 1);

		ArrayList<View> recycleViews = new ArrayList<View>();
		// All loaded views are detached and pooled; the adapter may reuse them as convert views
		// below.
		while (!loadedViews.isEmpty()) {
			View recycleView = loadedViews.remove();
			recycleViews.add(recycleView);
			detachViewFromParent(recycleView);
		}

		/* Center view. */
		View centerView = obtainView(position, true, recycleViews.isEmpty() ? null : recycleViews.remove(DEFAULT_SLOT));
		loadedViews.addLast(centerView);

		/* Add sides. */
		int clipOffset = 1;
		// Adds one position on each side per pass for offsets 1 to bufferSize, skipping those past
		// either end. Example: bufferSize 2, position 1 and 10 items give positions 0 to 3, with
		// the center at index 1.
		while (bufferSize - clipOffset >= 0) {
			int left = position - clipOffset;
			int right = position + clipOffset;

			// Check for out of bounds errors
			if (left >= DEFAULT_SLOT) {
				loadedViews.addFirst(obtainView(left, false, recycleViews.isEmpty() ? null : recycleViews.remove(DEFAULT_SLOT)));
			}
			if (right < adapter.getCount()) {
				loadedViews.addLast(obtainView(right, true, recycleViews.isEmpty() ? null : recycleViews.remove(DEFAULT_SLOT)));
			}
			
			clipOffset++;
		}

		viewIndex = loadedViews.indexOf(centerView);
		selectedPosition = position;

		// Pooled views the adapter did not need are removed for good.
		for (View v : recycleViews) {
			removeDetachedView(v, false);
		}

		requestLayout();
		// Jumps without animation so the center view fills the screen.
		setCurrentPage(viewIndex, false);

		if (scrollListener != null) {
			scrollListener.onSwitched(loadedViews.get(viewIndex), selectedPosition);
		}

		if (switchListener != null) {
			switchListener.onViewSwitched(loadedViews.get(viewIndex), selectedPosition);
		}

	}

	private void reloadViews() {
		// Rebuilds the window with fresh views from the adapter and no recycling. Example:
		// selectedPosition 5, bufferSize 2 and 6 items load positions 3 to 5 with viewIndex 2.
		selectedPosition = Math.max(DEFAULT_SLOT, Math.min(selectedPosition, adapter.getCount() - 1));
		int start = Math.max(DEFAULT_SLOT, selectedPosition - bufferSize);
		int end = Math.min(adapter.getCount(), selectedPosition + bufferSize + 1);
		loadedViews.clear();
		removeAllViewsInLayout();
		viewIndex = DEFAULT_SLOT;
		for (int i = start; i < end; i++) {
			loadedViews.addLast(obtainView(i, true, null));
			if (i == selectedPosition) {
				viewIndex = loadedViews.size() - 1;
			}
		}
		requestLayout();
	}

	private void shiftPage(int direction) {
		View recycleView = null;
		// Only the sign of direction matters: the window moves one position per call.
		if (direction == DEFAULT_SLOT)
			return;
		if (direction > DEFAULT_SLOT) {
			// Shift right
			selectedPosition++;
			viewIndex++;

			// The leftmost view is dropped only once the selection is more than bufferSize from
			// the start, so the window keeps bufferSize views on the left.
			if (selectedPosition > bufferSize) {
				recycleView = loadedViews.removeFirst();
				detachViewFromParent(recycleView);
				viewIndex--;
			}

			// Example: bufferSize 2, positions 3 to 7 loaded, selection 5 at index 2; shifting
			// right drops 3, loads 8 if it exists, and leaves selection 6 at index 2.
			int newPos = selectedPosition + bufferSize;
			if (newPos < adapter.getCount()) {
				loadedViews.addLast(obtainView(newPos, true, recycleView));
			}
		} else {
			// Shift left
			selectedPosition--;
			viewIndex--;
			// Mirror of the right shift: the last view is dropped only while more than bufferSize
			// items lie right of the selection.
			if ((adapter.getCount() - 1) - selectedPosition > bufferSize) {
				recycleView = loadedViews.removeLast();
				detachViewFromParent(recycleView);
			}
			int newPos = selectedPosition - bufferSize;
			if (newPos > -1) {
				loadedViews.addFirst(obtainView(newPos, false, recycleView));
				viewIndex++;
			}
		}

		requestLayout();
		// Realigns the scroll with viewIndex; when a view was removed from the front, this jumps
		// back one page width at once so the same view stays on screen.
		setCurrentPage(viewIndex, true);

		if (scrollListener != null) {
			// only notify when the view index is in range
			if (viewIndex >= DEFAULT_SLOT && viewIndex < loadedViews.size()) {
				scrollListener.onSwitched(loadedViews.get(viewIndex), selectedPosition);
			}
		}

		if (switchListener != null && viewIndex >= DEFAULT_SLOT && viewIndex < loadedViews.size()) {
			switchListener.onViewSwitched(loadedViews.get(viewIndex), selectedPosition);
		}
	}

	private View attachView(View view, boolean addToEnd, boolean recycle) {

		// use the view's layout params, or default ones if it has none
		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (params == null) {
			// Views without params fill the width, wrap their height and report view type 0.
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, DEFAULT_SLOT);
		}

		// recycled views are reattached, new views are added
		if (recycle) {
			// Index -1 appends and 0 prepends, matching addLast and addFirst on loadedViews.
			attachViewToParent(view, addToEnd ? -1 : 0, params);
		} else {
			addViewInLayout(view, addToEnd ? -1 : 0, params, true);
		}

		return view;
	}

	private View obtainView(int position, boolean addToEnd, View recycleView) {
		// A non-null recycleView is offered as the convert view, and whatever comes back is
		// treated as recycled.
		View view = this.adapter.getView(position, recycleView, this);
		return attachView(view, addToEnd, recycleView != null);
	}

	public static abstract class PageAdapter extends BaseAdapter {
		public abstract int getPageCount();
	}

	/**
	 * A page adapter whose pages are its items: the indicator shows one dot per item.
	 */
	public static abstract class FlowAdapter extends PageAdapter {
		@Override
		public int getPageCount() {
			return getCount();
		}
	}

	/**
	 * Told which view and adapter position the flow shows after each switch.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	class AdapterDataObserver extends DataSetObserver {

		@Override
		public void onChanged() {

			// Looks for an item equal to the selected child to find its position again after the
			// data change; if none matches, the old position is kept and clamped by reloadViews.
			View v = getChildAt(viewIndex);
			if (v != null) {
				for (int i = 0; i < adapter.getCount(); i++) {
					if (v.equals(adapter.getItem(i))) {
						selectedPosition = i;
						break;
					}
				}
			}

			reloadViews(); // rebuilds all the views
		}

		@Override
		public void onInvalidated() {

		}
	}

	public interface OnViewSwitchListener {
		/**
		 * Called after setSelection and after each window shift, with the selected view and its
		 * adapter position.
		 */
		void onViewSwitched(View view, int position);
	}

	public void setAutoSlideDelay(long autoSlideDelay) {
		// Applies from the next post; a callback already queued keeps the delay it was posted
		// with.
		this.autoSlideDelay = autoSlideDelay;
	}

}
