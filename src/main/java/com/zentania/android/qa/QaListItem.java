/*
 * Declares a list item presenter that also supplies its recycler adapter configuration.
 */
package com.zentania.android.qa;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;

public interface QaListItem extends ItemPresenter {
    RecyclerConfig getAdapter();

}
