/*
 * Parses a list of exam articles and hands them to the hot-news adapter with their column
 * attached.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollegeEEIContentListResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<CollegeEEIContent> contentList;

    public SLabelGroup labelGroup;

    /**
     * Sets labelGroup on every parsed CollegeEEIContent in place before adding it. Returns an
     * empty list when contentList is null.
     */
    public List<HotNewsAdapter.ActionItem> getHotNewsDataList() {
        List<HotNewsAdapter.ActionItem> dataList = new ArrayList<>();
        if (contentList != null) {
            for (CollegeEEIContent content : contentList) {
                content.labelGroup = labelGroup;
                dataList.add(content);
            }
        }
        return dataList;
    }

}
