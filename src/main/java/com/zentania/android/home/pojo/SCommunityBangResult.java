/*
 * Wraps the "res" payload of a BaseGetResult and forwards list building to it, checking each call
 * for a missing payload.
 */
package com.zentania.android.home.pojo;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.ListItem;
import com.zentania.android.pojo.BaseGetResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ParcelCreator")
public class SCommunityBangResult extends BaseGetResult {
    @SerializedName("res")
    public SCommunityBangRes resResult;

    public List<ListItem> getRecyclerViewData(Context context) {
        // Each call fills a new list from the payload's cached list, so callers can change it
        // without touching that cache. A missing payload gives an empty list.
        List<ListItem> dataList = new ArrayList<>();
        if (resResult != null) {
            dataList.addAll(resResult.getRecyclerViewData(context));
        }

        return dataList;
    }

    public List<ListItem> getMyHiddenBangList(Context context) {
        if (resResult != null) {
            return resResult.getMyHiddenBangList(context);
        }
        // Unlike getRecyclerViewData, a missing payload here gives null, not an empty list.
        return null;
    }

    public boolean isRecommendBangEmpty() {
        // True when any link in the chain is null or the recommended list has no entries.
        return resResult == null || resResult.recommendBang == null || resResult.recommendBang.list == null
                || resResult.recommendBang.list.size() <= 0;
    }
}
