/*
 * Wraps a single expanded flag in a new object, stored as the data of an expand-type list item.
 */
package com.zentania.android.recyclerview.expand;

import com.zentania.android.base2.DefaultListItem;

public class ExpandItemFactory {
    public boolean expanded;

    public static DefaultListItem of(boolean expand) {
        ExpandItemFactory factory = new ExpandItemFactory();
        factory.expanded = expand;
        return new DefaultListItem(ViewHolderExpand.TYPE_EXPAND, factory);
    }
}
