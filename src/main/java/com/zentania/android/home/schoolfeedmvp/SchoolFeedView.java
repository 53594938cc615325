/*
 * Feed view contract that also lets the presenter report whether the feed has content.
 */
package com.zentania.android.home.schoolfeedmvp;

import com.zentania.android.base2.ListView2;

public interface SchoolFeedView extends ListView2<SchoolFeedPresenter, SchoolFeedViewConfig> {
    void setHasContent(boolean needShowRecommend);
}
