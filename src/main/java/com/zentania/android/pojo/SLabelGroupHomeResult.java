/*
 * Converts the objects list into a LabelGroupResult of SLabelGroup entries.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SLabelGroupHomeResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<SLabelGroupHome> labelGroupList;

    /**
     * Always returns a non-null result. labelGroupList stays unassigned when the input is null or
     * empty, and null entries are skipped, so the output can be shorter than the input.
     */
    public LabelGroupResult toMyLabelGroupResult(){
        LabelGroupResult labelGroupResult=new LabelGroupResult();
        if(labelGroupList!=null && labelGroupList.size()>0){
            labelGroupResult.labelGroupList=new ArrayList<>();
            for(SLabelGroupHome gh:labelGroupList){
                if(gh!=null) {
                    labelGroupResult.labelGroupList.add(gh.toMyLabelGroup());
                }
            }
        }
        return labelGroupResult;
    }
}
