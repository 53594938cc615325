package com.zentania.android.home.schoolfeedmvp;

import com.zentania.android.base2.ListView2;

/**
 * View contract for the concern-rank list screen.
 */
public interface SchoolConcernRankView extends ListView2<SchoolConcernRankPresenter, SchoolFeedViewConfig> {
}
