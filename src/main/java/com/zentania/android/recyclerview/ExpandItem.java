package com.zentania.android.recyclerview;

/**
 * Label and state of an expand row: expanded rows offer to collapse and the other way round.
 */
public class ExpandItem {
    public String titleText;
    public boolean expanded;

    public ExpandItem(String titleText, boolean expanded) {
        this.titleText = titleText;
        this.expanded = expanded;
    }
}
