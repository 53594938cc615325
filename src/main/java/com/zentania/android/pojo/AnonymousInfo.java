/*
 * One anonymous post, made Parcelable so it can travel in an Intent or Bundle, and convertible
 * into the ContentItem that the content list shows. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. Adding or moving a field means changing both together;
 * otherwise every later field is read into the wrong slot.
 */
package com.zentania.android.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentania.android.anonymous.content.ContentItem;

public class AnonymousInfo implements Parcelable {
    public long id;
    public long create_time_ts;
    public boolean is_like;
    public int likes;
    public int comments;
    public String content;
    public String source;
    public String image;
    public int image_width;
    public int image_height;


    public int topic_id;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a fresh ContentItem on each call, copying the counts, image size, text, id and
     * timestamp.
     */
    public ContentItem toDataAnonymousContent() {
        ContentItem dataAnonymousContent = new ContentItem();
        dataAnonymousContent.imageUrl = image;
        dataAnonymousContent.praiseCount = likes;
        dataAnonymousContent.id = id;
        dataAnonymousContent.commentCount = comments;
        dataAnonymousContent.timestamp = create_time_ts;
        dataAnonymousContent.content = content;
        dataAnonymousContent.author = source;
        dataAnonymousContent.status = topic_id;
        dataAnonymousContent.praised = is_like;
        dataAnonymousContent.height = image_height;
        dataAnonymousContent.width = image_width;
        return dataAnonymousContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.create_time_ts);
        // The boolean goes out as byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte(this.is_like ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeInt(this.image_width);
        dest.writeInt(this.image_height);
        dest.writeInt(this.comments);
        dest.writeString(this.content);
        dest.writeString(this.source);
        dest.writeInt(this.likes);
        dest.writeInt(this.topic_id);
        // id is written last even though it is declared first, so the reader must also read it
        // last.
        dest.writeLong(this.id);
    }

    public AnonymousInfo() {
    }

    protected AnonymousInfo(Parcel in) {
        this.create_time_ts = in.readLong();
        this.is_like = in.readByte() != 0;
        this.image = in.readString();
        this.image_width =  in.readInt();
        this.image_height = in.readInt();
        this.comments = in.readInt();
        this.content = in.readString();
        this.source = in.readString();
        this.likes = in.readInt();
        this.topic_id = in.readInt();
        this.id = in.readLong();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray just allocates an empty array
     * of the given size.
     */
    public static final Creator<AnonymousInfo> CREATOR = new Creator<AnonymousInfo>() {
        @Override
        public AnonymousInfo createFromParcel(Parcel source) {
            return new AnonymousInfo(source);
        }

        @Override
        public AnonymousInfo[] newArray(int size) {
            return new AnonymousInfo[size];
        }
    };
}
