/*
 * Feed presenter contract that adds refreshFeed for reloading the school feed.
 */
package com.zentania.android.home.schoolfeedmvp;

import com.zentania.android.base2.ListPresenter;

public interface SchoolFeedPresenter extends ListPresenter<SchoolFeedView> {
    void refreshFeed();
}
