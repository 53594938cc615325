/*
 * Binds ListView2 to AdvertiseView and AdvertiseHeaderHolder and declares no members of its own.
 */
package com.zentania.android.home.community;

import com.zentania.android.base2.ListView2;

public interface AdvertisePresenter extends ListView2<AdvertiseView, AdvertiseHeaderHolder> {

}
