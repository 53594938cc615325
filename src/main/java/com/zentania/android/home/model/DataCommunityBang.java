/*
 * Combines the community screen's advertisement rows with its group rows, ads first, and exposes
 * the hidden-group list from the same group result. Either part may be null, and a null part is
 * skipped.
 */
package com.zentania.android.home.model;

import android.content.Context;

import com.zentania.android.base2.ListItem;
import com.zentania.android.home.pojo.SCommunityBangResult;
import com.zentania.android.pojo.AdvertiseResult;

import java.util.ArrayList;
import java.util.List;

public class DataCommunityBang {
    public SCommunityBangResult bangResult;
    public AdvertiseResult advertiseResult;

    public List<ListItem> getRecyclerViewData(Context context) {
        List<ListItem> dataList = new ArrayList<>();
        if (advertiseResult != null) {
            dataList.addAll(advertiseResult.getRecyclerViewData(context));
            // With a single ad row nothing is removed.
            if (dataList.size() > 1) {
                // 社区广告底下不要分割线
                dataList.remove(dataList.size() - 1);
            }
        }
        if (bangResult != null) {
            dataList.addAll(bangResult.getRecyclerViewData(context));
        }

        return dataList;
    }

    /**
     * Returns null, not an empty list, when no group result is loaded.
     */
    public List<ListItem> getMyHiddenBangList(Context context) {
        if (bangResult != null)
            return bangResult.getMyHiddenBangList(context);

        return null;
    }
}
