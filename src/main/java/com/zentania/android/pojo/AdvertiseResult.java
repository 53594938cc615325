/*
 * Wraps a server list of Advertise objects with paging meta and turns it, on demand, into view
 * data for two different list screens. Each getter builds its list once and caches it in a
 * transient field, so changes to advertiseList, type, isShowTitle or viewType after the first call
 * are not seen. Callers set type, isShowTitle and viewType before that first call.
 */
package com.zentania.android.pojo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.bbs.BangTabs;
import com.zentania.android.home.adapter.BangListAdapter;
import com.zentania.android.recyclerview.advertise.AdvertiseData;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<Advertise> advertiseList;

    public transient int type;

    public transient boolean isShowTitle;

    transient List<ListItem> dataList;
    transient List<BangTabs.BangItemData> mBbsBangTabDatas;
    public transient AdvertiseData advertiseData;

    public transient int viewType;


    /**
     * An empty or missing ad list gives an empty list, unless advertiseData was already set.
     * Otherwise the result is one TYPE_ADVERTISE item whose getAdvertiseData returns the shared
     * advertiseData. A viewType of 0 or less keeps the style that AdvertiseData chose.
     */
    public List<BangTabs.BangItemData> getBBSBangDataList() {
        if (mBbsBangTabDatas != null) {
            return mBbsBangTabDatas;
        }
        mBbsBangTabDatas = new ArrayList<>();
        if (advertiseList != null && advertiseList.size() > 0) {
            advertiseData = new AdvertiseData(type, advertiseList,isShowTitle);
            if (viewType > 0) {
                advertiseData.style = viewType;
            }
        }

        if (advertiseData != null) {
            BangTabs.BangItem forumItem = new BangTabs.BangItem(BangListAdapter.TYPE_ADVERTISE) {
                @Override
                public AdvertiseData getAdvertiseData() {
                    return advertiseData;
                }
            };
            mBbsBangTabDatas.add(forumItem);
        }
        return mBbsBangTabDatas;
    }


    /**
     * Yields either no items or exactly two: the advert block from the advertise_pro package,
     * followed by a plain spacer divider.
     */
    public List<ListItem> getRecyclerViewData(Context context) {
        if (dataList != null) {
            return dataList;
        }
        dataList = new ArrayList<>();
        if (advertiseList != null && advertiseList.size() > 0) {
            dataList.add(com.zentania.android.recyclerview.advertise_pro.AdvertiseData.create(type, advertiseList,isShowTitle));
            dataList.add(DividerHolder.createPlainSpace(context.getResources()));
        }
        return dataList;
    }
}
