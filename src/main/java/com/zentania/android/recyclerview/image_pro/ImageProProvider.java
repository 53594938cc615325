/*
 * Presenter that gives the image_pro holder the RecyclerConfig whose image options drive each
 * load.
 */
package com.zentania.android.recyclerview.image_pro;

import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;

public interface ImageProProvider extends ItemPresenter {

    RecyclerConfig getStyle();
}
