package com.zentania.android.recyclerview;

/**
 * A list item that may carry the state of an expand row (null when it is no expand row).
 */
public interface ExpandableItem {
    ExpandItem getExpandData();
}
