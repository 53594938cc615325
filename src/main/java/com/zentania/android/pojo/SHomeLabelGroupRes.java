/*
 * Maps the objects list of a home label group response to HomeLabelGroupData, converting each
 * SLabelGroupV2 with toLabelGroup.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.v2.home.mainpage.model.HomeLabelGroupData;

import java.util.ArrayList;
import java.util.List;

public class SHomeLabelGroupRes {

    @SerializedName("objects")
    public List<SLabelGroupV2> labelGroupList;

    /**
     * Always returns a non-null data object; groups is left unassigned when the list is null or
     * empty.
     */
    public HomeLabelGroupData toDataLabelGroupList(){
        HomeLabelGroupData data=new HomeLabelGroupData();
        if(labelGroupList!=null && labelGroupList.size()>0){
            data.groups=new ArrayList<>();
            for(SLabelGroupV2 g:labelGroupList){
                data.groups.add(g.toLabelGroup());
            }
        }
        return data;
    }
}
