/*
 * Extends ListPresenter over AdvertisePresenter and adds one callback that receives a single
 * Advertise to show.
 */
package com.zentania.android.home.community;

import com.zentania.android.base2.ListPresenter;
import com.zentania.android.pojo.Advertise;

public interface AdvertiseView extends ListPresenter<AdvertisePresenter> {
    void showAdvertise(Advertise advertise);
}
