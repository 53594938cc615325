/*
 * A label group read from JSON and converted to LabelGroupV2. Its TYPE constants hold the same
 * values as those in SLabelGroup.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.model.LabelGroupV2;

import java.util.List;

public class SLabelGroupV2 {

    public static final String TYPE_HOME = "home";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_TAG = "tags";
    public static final String TYPE_ARTICLE = "article";

    @SerializedName("id")
    public int id;

    @SerializedName("group")
    public String name;

    @SerializedName("readonly")
    public boolean isReadOnly;

    @SerializedName("type")
    public String type;

    /**
     * Here the tags key holds label objects, while in SLabelGroupHome it is a string.
     */
    @SerializedName("tags")
    public List<SLabel> labelList;

    /**
     * Copies only id, name, the read-only flag and type; labelList is not carried over.
     */
    public LabelGroupV2 toLabelGroup(){
        LabelGroupV2 labelGroup = new LabelGroupV2();
        labelGroup.id=id;
        labelGroup.name=name;
        labelGroup.isReadOnly = isReadOnly;
        labelGroup.type = type;
        return labelGroup;

    }
}
