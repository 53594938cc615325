/*
 * A home-screen label group read from JSON and converted to SLabelGroup.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SLabelGroupHome {

    public int id;
    public String tags;
    @SerializedName("readonly")
    public boolean isReadOnly;
    public String type;
    @SerializedName("group_name")
    public String name;

    /**
     * group_name is copied into groupName and name is left null, so toMyLabelGroup on the result
     * uses groupName; labelList stays null.
     */
    public SLabelGroup toMyLabelGroup() {
        SLabelGroup labelGroup = new SLabelGroup();
        labelGroup.isReadOnly = isReadOnly;
        labelGroup.tags = tags;
        labelGroup.type = type;
        labelGroup.id=id;
        labelGroup.groupName=name;
        return labelGroup;
    }

}
