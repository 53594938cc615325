/*
 * Parses a list of pushed entries and hands them to the hot-news adapter as action items, tagging
 * each one with the label group they belong to.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.RestGetResult;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.adapter.HotNewsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoicenessPushResult extends RestGetResult{
    @SerializedName("objects")
    public List<ChoicenessPush> list;

    /**
     * Transient, so Gson neither reads nor writes it; the caller must set it before calling
     * getHotNewsDataList.
     */
    public transient SLabelGroup labelGroup;

    /**
     * Writes labelGroup into every ChoicenessPush in place, which changes the parsed items too.
     * The method returns a new list that is empty when list is null.
     */
    public List<HotNewsAdapter.ActionItem> getHotNewsDataList(){
        List<HotNewsAdapter.ActionItem> dataList = new ArrayList<HotNewsAdapter.ActionItem>();
        if(list != null){
                for (ChoicenessPush push : list) {
                    push.labelGroup = labelGroup;
                    dataList.add(push);
                }
        }
        return dataList;
    }


}
