/*
 * Follower paging meta extended with the linked chat room, read from the chatroom key.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SSchoolFollowersMeta extends BaseMetaResult.Meta {
    @SerializedName("chatroom")
    public SSchoolChatRoom chatRoom;

}
