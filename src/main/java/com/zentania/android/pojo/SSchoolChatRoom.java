/*
 * Gson target for the chat room linked to a school's follower list: a joined flag, a member count
 * and a room value.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 用途:学校关注列表 关联的聊天室
 * <p>
 */
public class SSchoolChatRoom {
    @SerializedName("is_joined")
    public boolean isJoined;
    @SerializedName("joined_users")
    public int userCount;
    @SerializedName("name")
    public int id;


}
