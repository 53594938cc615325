/*
 * Carries a chat room's id and socket address between screens as a Parcelable.
 */
package com.zentania.android.chat.v2.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课程聊天室：房间id和websocket地址，放在Fragment参数"data"里传递
 */
public class ChatRoom implements Parcelable {

    public long roomId;

    public String socketUrl;

    public ChatRoom() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: roomId, then socketUrl. Changing one
     * order without the other would mix up the fields.
     */
    protected ChatRoom(Parcel in) {
        roomId = in.readLong();
        socketUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(roomId);
        dest.writeString(socketUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatRoom> CREATOR = new Creator<ChatRoom>() {
        @Override
        public ChatRoom createFromParcel(Parcel in) {
            return new ChatRoom(in);
        }

        @Override
        public ChatRoom[] newArray(int size) {
            return new ChatRoom[size];
        }
    };
}
