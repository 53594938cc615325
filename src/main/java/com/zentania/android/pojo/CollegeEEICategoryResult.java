/*
 * Parses a list of exam columns and turns each into an SLabelGroup.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CollegeEEICategoryResult extends BaseMetaResult {
    @SerializedName("objects")
    public List<CollegeEEICategory> categoryList;

    /**
     * Always returns a new list, which is empty when categoryList is null or empty.
     */
    public List<SLabelGroup> getLabelGroupList(){
        List<SLabelGroup> dataList = new ArrayList<>();
        if(categoryList != null && categoryList.size() > 0){
            for (CollegeEEICategory category : categoryList) {
                dataList.add(category.toLabelGroup());
            }
        }
        return dataList;
    }
}
