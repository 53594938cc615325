/*
 * Describes a styled school-feed row by the feed entry it carries, whether it shows a header, and
 * the recommended school it carries.
 */
package com.zentania.android.home.schoolfeedmvp;

import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.pojo.FeedRecommendSchoolResult;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.StyledItem;

public interface SchoolFeedItem extends StyledItem<ItemStyle> {
    FeedResult.FeedItem getFeedItem();

    boolean isShowHeader();

    FeedRecommendSchoolResult.SchoolRecommend getRecommendSchool();
}
