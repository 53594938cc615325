/*
 * Presenter for icon-text rows, giving ViewHolderIconText the RecyclerConfig whose image options
 * it uses for URL loads.
 */
package com.zentania.android.recyclerview.icontext;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;

public interface IconTextProvider extends ItemPresenter {

    RecyclerConfig getStyle3();

}
