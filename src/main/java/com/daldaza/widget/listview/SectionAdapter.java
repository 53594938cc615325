/*
 * Lays out sections as one flat list in which each section takes one header row followed by its
 * item rows, and maps flat positions to a section and an index inside it. Subclasses supply
 * counts, views and items per section. The counts and mappings are cached in sparse arrays that
 * only the notify methods clear, so data changes must go through notifyDataSetChanged or
 * notifyDataSetInvalidated.
 */
package com.daldaza.widget.listview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
	private static final int headerViewType = 0;
	private static final int childViewType = 0;

	private SparseArray<Integer> sectionCache = new SparseArray<Integer>();
	private SparseArray<Integer> positionCache = new SparseArray<Integer>();
	private SparseArray<Integer> itemCountCache = new SparseArray<Integer>();
	/**
	 * -1 marks a count not yet computed.
	 */
	private int cachedCount = -1;
	private int cachedSectionCount = -1;

	@Override
	public void notifyDataSetChanged() {
		// Caches are cleared before notifying so observers that query right away see the new
		// counts.
		sectionCache.clear();
		positionCache.clear();
		itemCountCache.clear();
		cachedCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		sectionCache.clear();
		positionCache.clear();
		itemCountCache.clear();
		cachedCount = -1;
		cachedSectionCount = -1;
		super.notifyDataSetInvalidated();
	}

	@Override
	public final int getCount() {
		if (cachedCount >= 0) {
			return cachedCount;
		}
		// Each section adds its items plus one header row; sections of 2 and 3 items give 3 + 4 =
		// 7.
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += getSectionItemCount(section) + 1;
		}
		cachedCount = count;
		return count;
	}

	@Override
	public final Object getItem(int position) {
		final int section = getSectionForPosition(position);
		final int positionInSection = getPositionInSection(position);
		return getChildItem(section, positionInSection);
	}

	@Override
	public final long getItemId(int position) {
		final int sectionIndex = getSectionForPosition(position);
		final int positionInSection = getPositionInSection(position);
		return getChildItemId(sectionIndex, positionInSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getHeaderView(getSectionForPosition(position), convertView, parent);
		} else {
			return getChildView(getSectionForPosition(position), getPositionInSection(position), convertView,
					parent);
		}
	}

	@Override
	public final int getItemViewType(int position) {
		if (isSectionHeader(position)) {
			// With the defaults a header gets type 1 + 0 = 1 and a child gets type 0, within a
			// getViewTypeCount of 2.
			return getHeaderViewTypeCount() + getPositionForSection(getSectionForPosition(position));
		} else {
			return getChildViewType(getSectionForPosition(position), getPositionInSection(position));
		}

	}

	@Override
	public final int getViewTypeCount() {
		return getHeaderViewTypeCount() + getChildViewTypeCount();
	}

	@Override
	public final int getSectionForPosition(int position) {
		Integer sectionIndex = sectionCache.get(position);
		if (sectionIndex == null) {
			for (int i = 0, cursor = 0; i < getSectionCount(); i++) {
				int childCount = getSectionItemCount(i);
				// Each section spans cursor to cursor + childCount inclusive; with sections of 2
				// and 3 items, position 5 falls in section 1, which starts at 3. A position beyond
				// the last section returns 0 and is not cached.
				if (position >= cursor && position < cursor + childCount + 1) {
					sectionCache.put(position, i);
					return i;
				}
				cursor += childCount + 1;
			}
			return 0;
		} else {
			return sectionIndex;
		}
	}

	@Override
	public int getPositionForSection(int section) {
		return headerViewType;
	}

	public int getPositionInSection(int position) {
		Integer positionInSection = positionCache.get(position);
		if (positionInSection == null) {
			for (int i = 0, cursor = 0; i < getSectionCount(); i++) {
				int childCount = getSectionItemCount(i);
				if (position >= cursor && position < cursor + childCount + 1) {
					// Subtracting the header row gives -1 for the header itself and 0 for the
					// first item; position 5 in the example gives 5 - 3 - 1 = 1.
					positionInSection = position - cursor - 1;
					positionCache.put(position, positionInSection);
					return positionInSection;
				}
				cursor += childCount + 1;
			}
			return 0;
		} else {
			return positionInSection;
		}
	}

	@Override
	public final boolean isSectionHeader(int position) {
		boolean result = false;
		// Walks the section starts without caching and stops once the cursor passes the position.
		for (int i = 0, cursor = 0; i < getSectionCount(); i++) {
			if (position == cursor) {
				result = true;
				break;
			} else if (position < cursor) {
				break;
			} else {
				cursor += getSectionItemCount(i) + 1;
			}
		}
		return result;
	}

	public int getChildViewType(int section, int position) {
		return childViewType;
	}

	public int getHeaderViewTypeCount() {
		return 1;
	}

	public int getChildViewTypeCount() {
		return 1;
	}

	/**
	 * Computed once per section until the caches are cleared.
	 */
	private int getSectionItemCount(int section) {
		final Integer cachedSectionItemCount = itemCountCache.get(section);
		if (cachedSectionItemCount != null) {
			return cachedSectionItemCount;
		}
		final int sectionItemCount = computeSectionItemCount(section);
		itemCountCache.put(section, sectionItemCount);
		return sectionItemCount;
	}

	private int getSectionCount() {
		if (cachedSectionCount >= 0) {
			return cachedSectionCount;
		}
		cachedSectionCount = computeSectionCount();

		return cachedSectionCount;
	}

	public abstract int computeSectionCount();

	public abstract int computeSectionItemCount(int section);

	public abstract View getChildView(int section, int position, View convertView, ViewGroup parent);

	@Override
	public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

	public abstract Object getChildItem(int section, int positionInSection);

	public abstract long getChildItemId(int section, int positionInSection);

}
