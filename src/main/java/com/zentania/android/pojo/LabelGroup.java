/*
 * Holds one group of labels, filled by Gson through the serialized field names and passed between
 * Android components as a Parcelable. Its subscription count and subscribed state are derived from
 * labelList and cached until setNeedUpdate(true) marks them stale. toMyLabelGroup copies the
 * fields into the app's model LabelGroup.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.pojo.ResultLabelSubscribeActivity.Label;

import java.util.ArrayList;
import java.util.List;

public class LabelGroup implements Parcelable {

    public static final String TYPE_HOME = "home";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_TAG = "tags";

    public int id;

    @SerializedName("group")
    @Deprecated
    public String name;

    @SerializedName("group_name")
    public String groupName;

    @SerializedName("readonly")
    public boolean isReadOnly;

    public List<Label> labelList;

    public String tags;

    public String type;

    private boolean isSubscribed;

    private int subscribeCount;

    /**
     * Starts true, so the first getter call computes the statistics; after changing labelList,
     * callers must set it true again or the getters keep returning old values.
     */
    private boolean isNeedUpdate = true;

    public LabelGroup() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. tags, subscribeCount and
     * isSubscribed are not parcelled, so tags comes back null and the statistics are recomputed
     * from labelList.
     */
    protected LabelGroup(Parcel in) {
        id = in.readInt();
        name = in.readString();
        groupName = in.readString();
        isReadOnly = in.readByte() != 0;
        type = in.readString();
        // A 0x01 marker means a list follows; any other byte restores labelList as null rather
        // than empty.
        if (in.readByte() == 0x01) {
            labelList = new ArrayList<Label>();
            in.readList(labelList, Label.class.getClassLoader());
        } else {
            labelList = null;
        }
    }

    public com.zentania.android.model.LabelGroup toMyLabelGroup() {

        com.zentania.android.model.LabelGroup myLabelGroup = new com.zentania.android.model.LabelGroup();
        myLabelGroup.id = this.id;
        // Uses the "group" value when it is non-empty; when it is null or empty, uses "group_name"
        // instead.
        if (TextUtils.isEmpty(this.name)) {
            myLabelGroup.name = this.groupName;
        } else {
            myLabelGroup.name = this.name;
        }
        // Calls the getter rather than reading the field, so stale statistics are recomputed
        // first.
        myLabelGroup.isSubscribed = this.isSubscribed();
        myLabelGroup.categoryName = this.tags;
        myLabelGroup.isReadOnly = this.isReadOnly;
        myLabelGroup.type = this.type;

        return myLabelGroup;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof LabelGroup) {
            LabelGroup g = (LabelGroup)obj;
            // Two groups are equal when their ids match, even if their names or labels differ.
            return this.id == g.id;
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
        dest.writeByte((byte) (isReadOnly ? 0x01 : 0x00));
        dest.writeString(type);
        if (labelList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(labelList);
        }
    }

    public static final Creator<LabelGroup> CREATOR = new Creator<LabelGroup>() {
        @Override
        public LabelGroup createFromParcel(Parcel in) {
            return new LabelGroup(in);
        }

        @Override
        public LabelGroup[] newArray(int size) {
            return new LabelGroup[size];
        }
    };

    public int getSubscribeCount() {
        if (this.isNeedUpdate) {
            updateStatistics();
        }

        return this.subscribeCount;
    }

    public boolean isSubscribed() {
        if (this.isNeedUpdate) {
            updateStatistics();
        }

        return this.isSubscribed;
    }

    /**
     * Recounts from scratch: with three labels of which two are subscribed, subscribeCount becomes
     * 2 and isSubscribed true; a null or empty list gives 0 and false.
     */
    public void updateStatistics() {
        this.subscribeCount = 0;
        this.isSubscribed = false;
        if (this.labelList != null && this.labelList.size() > 0) {
            for (Label label : this.labelList) {
                if (label.isSubscribed) {
                    this.subscribeCount += 1;
                    this.isSubscribed = true;
                }
            }
        }


        this.isNeedUpdate = false;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.isNeedUpdate = needUpdate;
    }
}
