/*
 * Presenter contract for the concern-rank list, adding nothing beyond ListPresenter bound to
 * SchoolConcernRankView.
 */
package com.zentania.android.home.schoolfeedmvp;

import com.zentania.android.base2.ListPresenter;

public interface SchoolConcernRankPresenter extends ListPresenter<SchoolConcernRankView> {
}
