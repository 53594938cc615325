/*
 * Deprecated model of label groups and their labels, where a group's subscribe count is derived
 * from its labels' flags.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class LabelResult {

    public MetaResult meta;
    @SerializedName("objects")
    public List<BangLabelGroup> groupList;

    public static class MetaResult extends RestGetResult.Meta {
        @SerializedName("is_reconfig")
        public boolean isNeedUpdate;
    }

    public static class BangLabelGroup implements Serializable {
        public int id;
        @SerializedName("group")
        public String name;
        /**
         * 该标签组不可修改
         */
        public boolean isReadOnly;
        @SerializedName("tags")
        public List<BangLabel> labels;

        /**
         * Groups compare equal when their ids match, regardless of name or labels.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof BangLabelGroup)
                return ((BangLabelGroup) o).id == id;
            return false;
        }

        /**
         * Counts the labels whose issubscribed flag is set, and a null or empty list gives 0.
         * Example: three labels flagged true, false, true give 2.
         */
        public int getSubscribeCount() {
            int total = 0;

            if (labels == null || labels.size() <=0) return total;

            for (int index=0,count = labels.size(); index < count ; index++) {
                BangLabel label = labels.get(index);
                if (label.issubscribed)
                    total++;
            }
            return total;
        }
    }

    public static class BangLabel implements Serializable {
        public int id;
        public boolean isChanged = false;
        /**
         * Mapped from the JSON key "default".
         */
        @SerializedName("default")
        public boolean issubscribed;
        public String name;
    }

}
