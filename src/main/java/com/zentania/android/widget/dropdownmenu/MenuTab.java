/*
 * Describes one tab: key selects its item list in DropDownMenu's map, and title is the text shown,
 * replaced by the label of each chosen item.
 */
package com.zentania.android.widget.dropdownmenu;

public class MenuTab {
    public String title, key;
    public boolean selected;

    public MenuTab(String key, String title) {
        this.key = key;
        this.title = title;
    }
}
