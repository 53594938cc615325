/*
 * Contract for nesting recycler hosts under a parent and exposing their ItemStyle.
 */
package com.zentania.android.mvp;

import com.zentania.android.recyclerview.ItemStyle;

public interface RecyclerHost {

    void attachParent(RecyclerHost parentHost);

    ItemStyle getRecyclerHelper();

}
