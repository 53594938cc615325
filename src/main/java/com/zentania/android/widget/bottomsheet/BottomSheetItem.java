/*
 * Data for one bottom sheet row: a title, a subtitle and a selected flag. setSelected can be
 * chained, and toListEntry wraps the item as a list entry tagged with the VHBottomSheetItem view
 * type.
 */
package com.zentania.android.widget.bottomsheet;

import com.zentania.android.base2.DefaultListItem;

public class BottomSheetItem {
    public String title;
    public String subtitle;
    public boolean selected;

    public BottomSheetItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public static final BottomSheetItem of(String title, String subtitle) {
        return new BottomSheetItem(title, subtitle);
    }

    public BottomSheetItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public DefaultListItem toListEntry() {
        return new DefaultListItem(VHBottomSheetItem.VIEW_TYPE, this);
    }
}
