/*
 * A ListView that paints the current section's header pinned over the top of the list while it
 * scrolls. It registers itself as its own scroll listener and forwards every event to any listener
 * given through setOnScrollListener. On each scroll it finds the section of the first visible row,
 * gets a header view for it from the adapter (reused when possible), measures it, and computes an
 * offset so an approaching section header pushes the pinned one up. dispatchDraw then paints that
 * header above the children. Item clicks can be routed through SectionItemClickListener, which
 * splits them into header clicks and child clicks.
 */
package com.daldaza.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private static final int NO_POSITION = -1;

	public interface PinnedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		int getPositionForSection(int section);

		View getHeaderView(int section, View recycledView, ViewGroup parent);

		int getCount();
	}

	private PinnedHeaderAdapter adapter;
	private View headerView;
	private boolean pinnedEnabled = false;
	/**
	 * Vertical shift for the pinned header when drawn: zero, or negative while the next section
	 * header overlaps it.
	 */
	private float headerOffset;
	/**
	 * Holds the adapter position where the pinned section starts, not a section index; onScroll
	 * compares it to decide whether the cached header view can be reused.
	 */
	private int currentSection = 0;
	/**
	 * Section index of the header view most recently measured in getHeaderView.
	 */
	private int headerSection = 0;
	private OnScrollListener scrollListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		// Goes through super because the override below would only store this as the external
		// listener, so onScroll would never run.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}
	
	public void setPinnedEnabled(boolean pinnedEnabled) {
		this.pinnedEnabled = pinnedEnabled;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Throws ClassCastException if the adapter does not implement PinnedHeaderAdapter; a null
		// adapter passes the cast.
		this.adapter = (PinnedHeaderAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		// firstVisibleItem counts the ListView's own header views, so the pinned header is dropped
		// while any of them is showing; rows hidden by earlier passes are made visible again.
		if (adapter == null || adapter.getCount() == 0 || !pinnedEnabled || firstVisibleItem < getHeaderViewsCount()) {
			headerView = null;
			headerOffset = 0.0f;
			for (int i = 0; i < getChildCount(); i++) {
				final View itemView = getChildAt(i);
				if (itemView != null) itemView.setVisibility(View.VISIBLE);
			}
			return;
		}

		// Converts a list position into an adapter position by removing the ListView header views.
		final int position = firstVisibleItem - getHeaderViewsCount();
		final int section = adapter.getSectionForPosition(position);
		final int nextSectionPosition = adapter.getPositionForSection(section);
		// The cached view is passed back only while the section start position is unchanged;
		// otherwise null makes the adapter build a fresh header.
		headerView = getHeaderView(section, currentSection == nextSectionPosition ? headerView : null);
		measureAndLayout(headerView);
		currentSection = nextSectionPosition;
		headerOffset = 0.0f;

		// Checks each visible row for a section header, mapping position i to child index i -
		// position. For example, with a 40px pinned header and the next header's top at 25, the
		// offset becomes 25 - 40 = -15, so the pinned copy appears pushed up. A header whose top
		// is at or above 0 is hidden because the pinned copy covers it.
		for (int i = position; i < position + visibleItemCount; i++) {
			if (adapter.isSectionHeader(i)) {
				final View itemView = getChildAt(i - position);
				final float headerTop = itemView.getTop();
				final float pinnedHeaderHeight = headerView.getMeasuredHeight();
				itemView.setVisibility(View.VISIBLE);
				if (pinnedHeaderHeight >= headerTop && headerTop > 0) {
					headerOffset = headerTop - pinnedHeaderHeight;
				} else if (headerTop <= 0) {
					itemView.setVisibility(View.INVISIBLE);
				}
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
	}

	private View getHeaderView(int section, View recycledView) {
		// A fresh measure is needed when the section differs from the last one measured or when no
		// recycled view was supplied.
		final boolean isChanged = section != headerSection || recycledView == null;
		View headerView = adapter.getHeaderView(section, recycledView, this);
		if (isChanged) {
			measureAndLayout(headerView);
			headerSection = section;
		}
		return headerView;
	}

	private void measureAndLayout(View header) {
		// The header is never added as a child, so it is measured and laid out here by hand. Its
		// width matches the list exactly, and its height is a positive layout-param height or
		// otherwise unconstrained. It is laid out at 0,0 in its own coordinates.
		if (header.isLayoutRequested()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			final ViewGroup.LayoutParams lp = header.getLayoutParams();
			final int heightSpec;
			if (lp != null && lp.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			header.measure(widthSpec, heightSpec);
			final int height = header.getMeasuredHeight();
			header.layout(0, 0, getWidth(), height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (adapter != null && pinnedEnabled && headerView != null) {
			// Shifts by headerOffset and clips to the header height, then restores the canvas so
			// later drawing is unaffected.
			final int saveCount = canvas.save();
			canvas.translate(0, headerOffset);
			canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
			headerView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener; the view itself stays the registered scroll listener and
		// forwards events.
		this.scrollListener = l;
	}

	/**
	 * 点击事件
	 */
	public void setSectionItemClickListener(SectionItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	public static abstract class SectionItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			SectionAdapter sectionAdapter = null;
			// When header or footer views are added, the ListView wraps the adapter in
			// HeaderViewListAdapter, so the section adapter is unwrapped before use.
			Class clz = parent.getAdapter().getClass();
			if (clz.equals(HeaderViewListAdapter.class)) {
				HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) parent.getAdapter();
				sectionAdapter = (SectionAdapter) headerViewListAdapter.getWrappedAdapter();
			} else {
				sectionAdapter = (SectionAdapter) parent.getAdapter();
			}

			int sectionIndex = sectionAdapter.getSectionForPosition(pos);
			int itemPos = sectionAdapter.getPositionInSection(pos);

			// getPositionInSection yields NO_POSITION (-1) for a section's header row, which marks
			// a header click rather than a child click.
			if (itemPos == NO_POSITION) {
				onSectionHeaderClick(parent, view, sectionIndex, id);
			} else {
				onChildItemClick(parent, view, sectionIndex, itemPos, id);
			}

		}

		/**
		 * 点击子项
		 */
		public abstract void onChildItemClick(AdapterView<?> parent, View view, int section, int sectionItemPos,
				long id);

		/**
		 * 点击头部
		 */
		public abstract void onSectionHeaderClick(AdapterView<?> parent, View view, int section, long id);
	}
	

}
