/*
 * Holds a thread's activity block, parsed by Gson, and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same twelve fields in the same
 * order, and CREATOR rebuilds instances from that stream. The nested Type enum maps integer codes
 * to activity kinds and answers UNKNOWN for any other code.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ThreadActivityData implements Parcelable {

    @SerializedName("aid")
    public long fileId;
    @SerializedName("ifapply")
    public int activityStatus;
    public static final int STATUS_ACTIVITY_END = -1;
    public static final int STATUS_ACTIVITY_VALUABLE = 1;
    @SerializedName("isexpir")
    public int isEnd;
    @SerializedName("tourl")
    public String toUrl;
    @SerializedName("showtpl")
    public String summary;
    @SerializedName("btn")
    public String buttonText;

    public long tid;
    public long uid;
    public String place;

    public int type;
    @SerializedName("related_id")
    public long targetId;
    @SerializedName("renumber")
    public int renumber;

    public ThreadActivityData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are read back by position, so this order must match the Parcel constructor
        // exactly. Any new field goes at the same spot in both places.
        dest.writeLong(this.tid);
        dest.writeLong(this.uid);
        dest.writeInt(this.type);
        dest.writeLong(this.fileId);
        dest.writeInt(this.activityStatus);
        dest.writeInt(this.renumber);
        dest.writeLong(this.targetId);
        dest.writeString(this.summary);
        dest.writeInt(this.isEnd);
        dest.writeString(this.place);
        dest.writeString(this.buttonText);
        dest.writeString(this.toUrl);
    }

    /**
     * Reads in writeToParcel's order. A field read out of place would shift every value after it.
     */
    protected ThreadActivityData(Parcel in) {
        this.tid = in.readLong();
        this.uid = in.readLong();
        this.type = in.readInt();
        this.fileId = in.readLong();
        this.activityStatus = in.readInt();
        this.renumber = in.readInt();
        this.targetId = in.readLong();
        this.summary = in.readString();
        this.isEnd = in.readInt();
        this.place = in.readString();
        this.buttonText = in.readString();
        this.toUrl = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this static field to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<ThreadActivityData> CREATOR = new Parcelable
            .Creator<ThreadActivityData>() {
        @Override
        public ThreadActivityData createFromParcel(Parcel source) {
            return new ThreadActivityData(source);
        }

        @Override
        public ThreadActivityData[] newArray(int size) {
            return new ThreadActivityData[size];
        }
    };

    public enum Type {

        UNKNOWN(0),
        SING_UP(41),        // 活动报名
        POST_THREAD(42),    // 发表帖子
        REPLAY_THREAD(43),  // 发表回复
        GROUP_CHAT(44);     // 群聊

        private int value;

        Type(int value){
            this.value = value;
        }

        /**
         * Filled once when the enum class loads, keyed by each constant's code. The five codes are
         * distinct, so no entry is overwritten.
         */
        private static final Map<Integer, Type> map;

        static {
            map = new HashMap<>();
            for (Type t : Type.values()) {
                map.put(t.value, t);
            }
        }

        /**
         * Falls back to UNKNOWN for any unmapped code. For example, 42 gives POST_THREAD, 7 gives
         * UNKNOWN, and 0 also gives UNKNOWN because that is UNKNOWN's own code.
         */
        public static Type getType(int value) {
            return map.containsKey(value) ? map.get(value) : UNKNOWN;
        }
    }

}
