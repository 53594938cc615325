/*
 * Builds and caches the RecyclerView rows for a list of home topics, with one item per non-null
 * topic and a shared line divider between items.
 */
package com.zentania.android.pojo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

public class SHomeTopicRes extends BaseMetaResult{
    @SerializedName("objects")
    public List<SHomeTopic> topicList;

    protected transient List<ListItem> dataList;

    /**
     * Built once and cached in the transient dataList, so later calls ignore context and any
     * change to topicList, which must be non-null. Each topic is followed by a divider and the
     * last divider is removed: topics A and B give A, divider, B.
     */
    public List<? extends ListItem> getRecyclerViewData(Context context) {
        if(dataList==null) {
            DefaultListItem divider = DividerHolder.createLineDivider(context.getResources());
            dataList = new ArrayList<>();
            for (SHomeTopic h : topicList) {
                if (h != null) {
                    dataList.add(h.build());
                    dataList.add(divider);
                }
            }
            if(dataList.size()>0) {
                int size=dataList.size();
                dataList.remove(size - 1);
            }

        }
        return dataList;
    }
}
