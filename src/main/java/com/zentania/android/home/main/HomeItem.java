/*
 * Pairs a row's view type with an untyped payload. Each typed getter checks the payload with
 * instanceof and returns it cast, or null when the type differs, so callers pick the getter that
 * matches viewType. viewType is both a public final field and returned by getViewType.
 */
package com.zentania.android.home.main;

import com.weltario.bang.home.model.FindResult;
import com.zentania.android.home.main.guide.GuideViewData;
import com.zentania.android.home.model.CollegeEntranceResult;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.home.model.HotTodayResult;
import com.zentania.android.home.model.MonthAttentionResult;

import java.util.List;

/**
 * One row of the home feed: its view type and the data of that type (the other getters
 * return null).
 */
public class HomeItem {

    public final int viewType;
    private final Object data;

    public HomeItem(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }

    public FeedResult.FeedItem getFeedData() {
        return data instanceof FeedResult.FeedItem ? (FeedResult.FeedItem) data : null;
    }

    public HotTodayResult.HotInfo getTodayHotData() {
        return data instanceof HotTodayResult.HotInfo ? (HotTodayResult.HotInfo) data : null;
    }

    public GuideViewData getGuideViewData() {
        return data instanceof GuideViewData ? (GuideViewData) data : null;
    }

    public MonthAttentionResult.ColumnAttention getMonthAttention() {
        return data instanceof MonthAttentionResult.ColumnAttention ? (MonthAttentionResult.ColumnAttention) data : null;
    }

    @SuppressWarnings("unchecked")
    public List<FindResult.FindItem> getHelperListData() {
        // Only List is checked, not the element type, so any list payload is returned here and by
        // getCollegeEntranceData alike. For example, a list of CollegeEntranceInfo comes back as a
        // List of FindItem and fails with ClassCastException only when an element is read as
        // FindItem.
        return data instanceof List ? (List<FindResult.FindItem>) data : null;
    }

    @SuppressWarnings("unchecked")
    public List<CollegeEntranceResult.CollegeEntranceInfo> getCollegeEntranceData() {
        return data instanceof List ? (List<CollegeEntranceResult.CollegeEntranceInfo>) data : null;
    }
}
