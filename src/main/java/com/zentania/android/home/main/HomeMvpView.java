/*
 * List view contract binding the home presenter to HomeViewData item presenters.
 */
package com.zentania.android.home.main;

import com.zentania.android.base2.ListView2;

public interface HomeMvpView extends ListView2<HomePresenter2, HomeViewData> {
}
