/*
 * A school-feed row identified only by the integer passed to TypedItem. It carries no feed entry
 * or recommended school, since both getters return null, and it always asks for its header to be
 * shown.
 */
package com.zentania.android.home.schoolfeedmvp;

import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.pojo.FeedRecommendSchoolResult;
import com.zentania.android.recyclerview.ItemStyle;
import com.zentania.android.recyclerview.TypedItem;

public class SchoolFeedRecommendItem extends TypedItem<ItemStyle> implements SchoolFeedItem {
    public SchoolFeedRecommendItem(int anInt) {
        super(anInt);
    }

    @Override
    public FeedResult.FeedItem getFeedItem() {
        return null;
    }

    @Override
    public boolean isShowHeader() {
        return true;
    }

    @Override
    public FeedRecommendSchoolResult.SchoolRecommend getRecommendSchool() {
        return null;
    }
}
