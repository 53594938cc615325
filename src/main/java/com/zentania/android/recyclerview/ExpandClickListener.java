package com.zentania.android.recyclerview;

/**
 * Told when the show-more/show-less row of an expandable list is tapped.
 */
public interface ExpandClickListener {
    void onExpandClick(ExpandableItem item);
}
