/*
 * Holds one message piece of a post, parsed by Gson, and also serves as its own list item.
 * getViewType maps the type string through the nested Type enum to a ThreadViewType ordinal and
 * falls back to TEXT. ThreadContent fills in floor and the threadContent back link while building
 * lists. The parcel carries floor but not the back link.
 */
package com.zentania.android.thread.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.thread.viewholder.ThreadViewType;
import com.zentania.android.thread.viewholder.data.BaseContentData;

import java.util.HashMap;

/**
 * 帖子详细内容
 */

public class ThreadContentMessage extends BaseContentData implements Parcelable {

    public String type;
    @SerializedName("con")
    public String content;          // 内容
    public int size;
    public String name;             // 名称
    public int price;
    public int width;               // 图片宽
    public int height;              // 图片高
    public int floor;               // 楼层
    /**
     * Back reference set by ThreadContent.getThreadViewDataList. It stays null until then and is
     * not parcelled.
     */
    public ThreadContent threadContent;

    /**
     * Computed from type on every call; the UNKNOWN passed to the superclass constructor plays no
     * part. For example, img gives IMAGE, special gives TEXT, and an unmapped string or null gives
     * TEXT.
     */
    @Override
    public int getViewType() {
        ThreadViewType threadViewType = ThreadViewType.TEXT;
        Type messageType = Type.getType(type);
        // unknown type strings fall back to text
        if (messageType == null) {
            return threadViewType.ordinal();
        }

        switch (messageType) {
            // The empty string maps to UNKNOWN, which keeps the TEXT default.
            case UNKNOWN:
                break;
            case TEXT:
            case SPECIAL:
                threadViewType = ThreadViewType.TEXT;
                break;
            case QUOTE:
                threadViewType = ThreadViewType.QUOTATION;
                break;
            case IMAGE:
                threadViewType = ThreadViewType.IMAGE;
                break;
            case FILE:
                threadViewType = ThreadViewType.FILE;
                break;
        }
        return threadViewType.ordinal();
    }

    /**
     * 自己定义文本类型
     */
    public enum Type {

        UNKNOWN(""),
        TEXT("text"),        // 纯显示文本
        IMAGE("img"),        // 显示图片
        FILE("file"),        // 显示文件
        SPECIAL("special"),  // 显示评论(纯文字)
        QUOTE("quote");      // 引用

        private String type;

        Type(String type) {
            this.type = type;
        }

        /**
         * Keyed by each constant's string and built once at class load. Lookups of strings not in
         * the table return null, which getViewType treats as text.
         */
        static HashMap<String, ThreadContentMessage.Type> map;

        static {
            map = new HashMap<>();
            for (Type t : Type.values()) {
                map.put(t.type, t);
            }
        }

        public static Type getType(String type) {
            return map.get(type);
        }
    }

    /**
     * Used by Gson-style construction; type and the other fields are filled in afterwards.
     */
    public ThreadContentMessage() {
        super(ThreadViewType.UNKNOWN);
    }

    @Override
    public ThreadContentMessage getContent() {
        return this;
    }

    @Override
    public ThreadContent getThreadContent() {
        return threadContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.size);
        dest.writeString(this.name);
        dest.writeInt(this.price);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.floor);
    }

    /**
     * Restores fields in write order; threadContent stays null after unparcelling.
     */
    protected ThreadContentMessage(Parcel in) {
        this.type = in.readString();
        this.content = in.readString();
        this.size = in.readInt();
        this.name = in.readString();
        this.price = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.floor = in.readInt();
    }

    public static final Parcelable.Creator<ThreadContentMessage> CREATOR = new Parcelable
            .Creator<ThreadContentMessage>() {
        @Override
        public ThreadContentMessage createFromParcel(Parcel source) {
            return new ThreadContentMessage(source);
        }

        @Override
        public ThreadContentMessage[] newArray(int size) {
            return new ThreadContentMessage[size];
        }
    };
}
