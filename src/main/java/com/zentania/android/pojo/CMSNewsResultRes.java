/*
 * One page of CMS news with its paging info, the list's label group and its type id.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class CMSNewsResultRes  {
    @SerializedName("list")
    public List<CMSNews> cmsNewsList;
    public int total;
    @SerializedName("psize")
    public int pageSize;
    public int skip;
    @SerializedName("cityid")
    public int cityId;
    @SerializedName("typeid")
    public int typeId;

    public SLabelGroup labelGroup;

    /**
     * Returns a new list, empty when cmsNewsList is null. As a side effect, each item gets this
     * page's labelGroup and a back-reference to this object, which CMSNews needs for its tap
     * action and GA code.
     */
    public List<HotNewsAdapter.ActionItem> getHotNewsDataList() {

        List<HotNewsAdapter.ActionItem> dataList = new ArrayList<>();
        if (cmsNewsList != null) {
            for (CMSNews cmsNews : cmsNewsList) {
                cmsNews.labelGroup = labelGroup;
                cmsNews.parentResultRes = this;
                dataList.add(cmsNews);
            }
        }

        return dataList;
    }
}
