/*
 * Holds one album's detail as Gson parses it from JSON keys such as dialogs, views, room_name and
 * create_time, and carries it between Android components through a Parcel. writeToParcel and the
 * Parcel constructor work as a pair. The constructor must read the fields in exactly the order
 * they are written: the list, then title, view count, room name, creation time and id. Otherwise
 * values land in the wrong fields. The nested ChatRecordMessage type supplies the CREATOR that
 * rebuilds the history list.
 */
package com.weltario.bang.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltario.bang.model.XmppMessageBody;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumDetailResult implements Parcelable {
    @SerializedName("dialogs")
    public List<ChatRecordMessage> historyMessages;
    public String title;
    @SerializedName("views")
    public int viewCount;
    @SerializedName("room_name")
    public String roomName;
    @SerializedName("create_time")
    public String createTime;
    public int id;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(historyMessages);
        dest.writeString(this.title);
        dest.writeInt(this.viewCount);
        dest.writeString(this.roomName);
        dest.writeString(this.createTime);
        dest.writeInt(this.id);
    }

    public AlbumDetailResult() {
    }

    protected AlbumDetailResult(Parcel in) {
        // createTypedArrayList mirrors the writeTypedList call in writeToParcel and rebuilds each
        // element through ChatRecordMessage.CREATOR, so it has to stay first.
        this.historyMessages = in.createTypedArrayList(ChatRecordMessage.CREATOR);
        this.title = in.readString();
        this.viewCount = in.readInt();
        this.roomName = in.readString();
        this.createTime = in.readString();
        this.id = in.readInt();
    }

    public static final Parcelable.Creator<AlbumDetailResult> CREATOR = new Parcelable.Creator<AlbumDetailResult>() {
        @Override
        public AlbumDetailResult createFromParcel(Parcel source) {
            return new AlbumDetailResult(source);
        }

        @Override
        public AlbumDetailResult[] newArray(int size) {
            return new AlbumDetailResult[size];
        }
    };

    /**
     * Element type of the album's history list; it declares no fields of its own, so any message
     * data it holds comes from XmppMessageBody, and it adds only the Parcelable creator.
     */
    public static class ChatRecordMessage extends XmppMessageBody implements Parcelable {
        public ChatRecordMessage() {
        }


        protected ChatRecordMessage(Parcel in) {

        }

        public static final Parcelable.Creator<ChatRecordMessage> CREATOR = new Parcelable.Creator<ChatRecordMessage>() {
            @Override
            public ChatRecordMessage createFromParcel(Parcel source) {
                return new ChatRecordMessage(source);
            }

            @Override
            public ChatRecordMessage[] newArray(int size) {
                return new ChatRecordMessage[size];
            }
        };
    }
}
