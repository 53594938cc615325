/*
 * Server shapes for the home subscription label groups, with converters to the app's own types.
 * ResultLabelGroup.toMyResultLabelGroup walks each LabelGroup, which in turn converts each Label,
 * and produces a LabelGroupResult of SLabelGroup and SLabel objects. The outer class only groups
 * these nested types.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：首页订阅栏目
 */
public class ResultLabelSubscribeActivity {

    public static class ResultLabelGroup extends BaseMetaResult {
        @SerializedName("objects")
        public List<LabelGroup> labelGroupList;

        public LabelGroupResult toMyResultLabelGroup() {
            LabelGroupResult labelGroupResult = new LabelGroupResult();
            // The meta object is shared with the new result, not copied.
            labelGroupResult.meta = meta;

            // The group list is always created, so callers get an empty list instead of null when
            // no groups arrive.
            labelGroupResult.labelGroupList = new ArrayList<>();
            if (labelGroupList != null && labelGroupList.size() > 0) {
                for (LabelGroup labelGroup : labelGroupList) {
                    labelGroupResult.labelGroupList.add(labelGroup.toMyLabelGroup());
                }
            }

            return labelGroupResult;
        }
    }

    public static class LabelGroup {

        public int id;

        @SerializedName("group")
        public String name;
        @SerializedName("readonly")
        public boolean isReadOnly;

        public String type;

        @SerializedName("tags")
        public List<Label> labelList;

        public SLabelGroup toMyLabelGroup() {
            SLabelGroup labelGroup = new SLabelGroup();
            labelGroup.id = id;
            labelGroup.groupName = name;
            // The group key fills both groupName and name.
            labelGroup.name = name;
            labelGroup.isReadOnly = isReadOnly;
            labelGroup.type = type;

            // Unlike the group list, labelList is assigned only when tags are present and
            // non-empty.
            if (labelList != null && labelList.size() > 0) {
                labelGroup.labelList = new ArrayList<>();

                for (Label label : labelList) {
                    labelGroup.labelList.add(label.toMyLabel());
                }
            }
            return labelGroup;
        }
    }

    public static class Label {
        /**
         * The JSON key default is read here and copied to SLabel.isSubscribed.
         */
        @SerializedName("default")
        public boolean isSubscribed;

        public int id;
        public String name;

        public SLabel toMyLabel() {
            SLabel label = new SLabel();
            label.id = id;
            label.name = name;
            label.isSubscribed = isSubscribed;

            return label;
        }


    }
}
