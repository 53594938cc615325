/*
 * Holds one page of subscription-feed entries parsed from JSON and turns them into two list forms:
 * action items for the home news list, tagged with this page's label group, and a cached row list
 * of entries separated by dividers for a RecyclerView. Set labelGroup before calling
 * getHotNewsDataList, since each entry copies it.
 */
package com.zentania.android.pojo;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListDataProvider;
import com.zentania.android.base2.ListItem;
import com.zentania.android.fragment.mvp.VHLabelGroupContent;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：订阅流数据
 */
public class LabelContentResult extends BaseMetaResult implements ListDataProvider{

    @SerializedName("objects")
    public List<LabelContent> labelContentList;

    public transient SLabelGroup labelGroup;
    /**
     * Transient so Gson skips it; built once on first use, so later calls ignore changes to
     * labelContentList.
     */
    public transient List<ListItem> dataList;

    /**
     * 转化为首页资讯列表使用的数据
     */
    public List<HotNewsAdapter.ActionItem> getHotNewsDataList() {
        List<HotNewsAdapter.ActionItem> data = new ArrayList<>();
        if(labelContentList != null){
            for(LabelContent content:labelContentList){
                // Overwrites each entry's group with this page's, which may still be null.
                content.labelGroup = this.labelGroup;
                data.add(content);
            }
        }
        return data;
    }

    @Override
    public List<ListItem> getRecyclerViewData(Context context) {
        if(dataList == null){
            DefaultListItem DIVIDER = DividerHolder.createLineDivider(context.getResources());
            dataList = new ArrayList<>();

            if(labelContentList != null && labelContentList.size() > 0){
                for(LabelContent content:labelContentList){
                    if(content != null){
                        dataList.add(DefaultListItem.ofTypeAndData(VHLabelGroupContent.VIEW_TYPE, content));
                        
                        dataList.add(DIVIDER);
                    }
                }
                // The list can be empty here when every item was null.
                if(!dataList.isEmpty()){
                    // Drops the trailing divider: three entries give six rows, then five.
                    dataList.remove(dataList.size() -1);
                }
            }
            
        }
        return dataList;
    }

    public boolean hasMore() {
        // Any non-empty page counts as having more to load.
        return labelContentList != null && labelContentList.size() > 0;
    }
}
