/*
 * Holds one choice in a tab's list: the value reported to the listener, the label shown in the row
 * and on the tab, and whether it is the current choice.
 */
package com.zentania.android.widget.dropdownmenu;

import com.zentania.android.base2.DefaultListItem;

public class MenuItem2 {
    public String value, label;
    public boolean selected;

    public MenuItem2(String value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Wraps this item with VHDropDownMenuItem's view type so the adapter builds that holder for
     * it.
     */
    public DefaultListItem toListItem() {
        return DefaultListItem.ofTypeAndData(VHDropDownMenuItem.VIEW_TYPE, this);
    }
}
