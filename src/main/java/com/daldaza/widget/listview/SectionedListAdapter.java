/*
 * Maps SectionAdapter's section callbacks onto expandable-list methods: sections become groups,
 * items within a section become children, and each header row is drawn by getGroupView. Subclasses
 * implement only the group and child methods below.
 */
package com.daldaza.widget.listview;

import android.view.View;
import android.view.ViewGroup;

/**
 * SectionAdapter with the group/child names of an expandable list: each group is a pinned
 * header row followed by its children.
 */
public abstract class SectionedListAdapter extends SectionAdapter {

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    @Override
    public int computeSectionCount() {
        return getGroupCount();
    }

    @Override
    public int computeSectionItemCount(int section) {
        return getChildrenCount(section);
    }

    @Override
    public View getHeaderView(int section, View convertView, ViewGroup parent) {
        // convertView is passed through unchanged, so a subclass can reuse a recycled header row.
        return getGroupView(section, convertView, parent);
    }

    @Override
    public Object getChildItem(int section, int positionInSection) {
        return getChild(section, positionInSection);
    }

    @Override
    public long getChildItemId(int section, int positionInSection) {
        return getChildId(section, positionInSection);
    }
}
