/*
 * Plain list item that carries only a view type, and the base for the richer item kinds. Every
 * typed accessor returns null here, and each subclass overrides the one that matches it to return
 * itself. A caller therefore asks for the view it needs and gets null for other kinds. It is
 * Parcelable but writes only the view type.
 */
package com.zentania.android.thread.viewholder.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentania.android.thread.pojo.ThreadContent;
import com.zentania.android.thread.pojo.ThreadContentAuthority;
import com.zentania.android.thread.pojo.ThreadContentMessage;
import com.zentania.android.thread.viewholder.ThreadViewType;

public class BaseContentData implements Parcelable, ThreadContentData {

    public static final Parcelable.Creator<BaseContentData> CREATOR = new Parcelable.Creator<BaseContentData>() {

        @Override
        public BaseContentData createFromParcel(Parcel source) {
            return new BaseContentData(source);
        }
        @Override
        public BaseContentData[] newArray(int size) {
            return new BaseContentData[size];
        }
    };
    public ThreadViewType viewType = ThreadViewType.UNKNOWN;

    public BaseContentData() {}

    public BaseContentData(ThreadViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        // The ordinal is the RecyclerView view type, so it follows ThreadViewType's declaration
        // order.
        return viewType.ordinal();
    }

    @Override
    public ThreadInfoData getInfoData() {
        return null;
    }

    @Override
    public String getSectionTitle() {
        return null;
    }

    @Override
    public ThreadContent getThreadContent() {
        return null;
    }

    @Override
    public ThreadContentMessage getContent() {
        return null;
    }

    @Override
    public HeaderData getHeaderData() {
        return null;
    }

    @Override
    public ThreadContentAuthority getAuthority() {
        return null;
    }

    @Override
    public ActivityInfoData getActivityInfoData() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1, and the parcel constructor maps -1 back to null; any other
        // value indexes values(), so 3 reads back as SECTION_HEADER.
        dest.writeInt(this.viewType == null ? -1 : this.viewType.ordinal());
    }

    protected BaseContentData(Parcel in) {
        int tmpType = in.readInt();
        this.viewType = tmpType == -1 ? null : ThreadViewType.values()[tmpType];
    }
}
