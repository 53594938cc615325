/*
 * Supplies the list items for a recycler view, built with a Context.
 */
package com.zentania.android.base2;

import android.content.Context;

import java.util.List;

public interface ListDataProvider {
    List<ListItem> getRecyclerViewData(Context context);
}
