/*
 * Holds one college-entrance-exam column name and id, and converts it into a label group for the
 * shared list screens.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 高考相关栏目实体类
 */
public class CollegeEEICategory {

    public String name;

    @SerializedName("cid")
    public int id;

    /**
     * name fills both name and groupName, so code that reads either one gets the same label.
     */
    public SLabelGroup toLabelGroup(){
        SLabelGroup group = new SLabelGroup();
        group.id = id;
        group.name = name;
        group.groupName = name;
        return group;
    }
}
