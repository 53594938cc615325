package com.zentania.android.recyclerview;

/**
 * What a list's rows report back to the presenter that owns the list: a row tap, a long press
 * and a pull to refresh.
 */
public interface RecyclerCallbacks {
    void refresh();

    void onItemClick4(int position);

    /**
     * Returns true when the long press was consumed.
     */
    boolean onItemLongClick(int position);
}
