/*
 * Holds a label group that Gson fills from JSON fields and that Android passes between components
 * as a Parcelable, and converts it to LabelGroupV2 for display. The subscription figures, whether
 * any label is subscribed and how many, are worked out lazily from labelList and cached until
 * setNeedUpdate(true) marks them stale. A parcel round trip carries id, name, groupName, readonly,
 * type and labelList only, so a restored group has null tags and recomputes its figures on the
 * first query. Two groups are equal when their ids match.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.model.LabelGroupV2;

import java.util.ArrayList;
import java.util.List;

public class SLabelGroup implements Parcelable {
    public static final String TYPE_HOME = "home";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_TAG = "tags";
    public static final String TYPE_ARTICLE = "article";


    public int id;
    @SerializedName("group")
    @Deprecated
    public String name;
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("readonly")
    public boolean isReadOnly;
    public String type;//标签组类型：push home tags article
    public List<SLabel> labelList;
    /**
     * Copied into LabelGroupV2.categoryName; it is not written to the parcel.
     */
    public String tags;

    /**
     * Starts true so the first getter call computes the figures, and updateStatistics clears it;
     * after changing labelList or any label's isSubscribed, callers must set it back to true or
     * the cached values stay stale.
     */
    private boolean isNeedUpdate = true;
    private boolean isSubscribed;//是否包含订阅了的标签
    private int subscribeCount;//订阅的标签个数

    public SLabelGroup() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a marker byte of 1 before
     * the list restores it, and any other value leaves labelList null.
     */
    protected SLabelGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        groupName = in.readString();
        isReadOnly = in.readByte() != 0;
        type = in.readString();
        if (in.readByte() == 1) {
            labelList = new ArrayList<>();
            in.readList(labelList, SLabel.class.getClassLoader());
        } else {
            labelList = null;
        }
    }

    public static final Creator<SLabelGroup> CREATOR = new Creator<SLabelGroup>() {
        @Override
        public SLabelGroup createFromParcel(Parcel in) {
            return new SLabelGroup(in);
        }

        @Override
        public SLabelGroup[] newArray(int size) {
            return new SLabelGroup[size];
        }
    };

    /**
     * Prefers the deprecated name and falls back to groupName when it is empty. isSubscribed is
     * taken from isSubscribed(), which recomputes the stats when needed.
     */
    public LabelGroupV2 toMyLabelGroup() {
        LabelGroupV2 labelGroup = new LabelGroupV2();
        labelGroup.id = id;
        if (TextUtils.isEmpty(name)) {
            labelGroup.name = groupName;
        } else {
            labelGroup.name = name;
        }
        // Calling the getter here may run updateStatistics, which refreshes both cached figures
        // and clears the stale flag as a side effect.
        labelGroup.isSubscribed = isSubscribed();
        labelGroup.categoryName = tags;
        labelGroup.isReadOnly = isReadOnly;
        labelGroup.type = type;
        return labelGroup;
    }

    @Override
    public boolean equals(Object o) {
        // Only id is compared, so groups with the same id but different names or labels count as
        // equal.
        if (o != null && o instanceof SLabelGroup && ((SLabelGroup) o).id == id) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(groupName);
        dest.writeByte((byte) (isReadOnly ? 1 : 0));
        dest.writeString(type);
        // The marker byte lets the reader tell a null list from an empty one.
        if (labelList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(labelList);
        }
    }

    /**
     * 更新标签统计信息
     */
    public void updateStatistics() {
        // Both figures are reset before counting so repeated calls never add up; labels subscribed
        // as true, false, true give a count of 2, while a null or empty list gives 0 and false.
        subscribeCount = 0;
        isSubscribed = false;
        if (labelList != null && labelList.size() > 0) {
            for (SLabel label : labelList) {
                if (label.isSubscribed) {
                    subscribeCount++;
                    isSubscribed = true;
                }
            }
        }
        isNeedUpdate = false;
    }

    /**
     * 是否包含订阅了的标签
     *
     * @return true:包含 false:不包含
     */
    public boolean isSubscribed() {
        if (isNeedUpdate) {
            updateStatistics();
        }
        return isSubscribed;
    }

    /**
     * Uses the same lazy check as isSubscribed, so either getter refreshes both values.
     */
    public int getSubscribeCount() {
        if (isNeedUpdate) {
            updateStatistics();
        }
        return subscribeCount;
    }

    /**
     * Pass true after changing labels so the next getter call recounts.
     */
    public void setNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }
}
