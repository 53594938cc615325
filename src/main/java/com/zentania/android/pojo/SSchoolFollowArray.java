/*
 * A page of school followers from Gson. Its meta extends the base paging meta with the linked chat
 * room.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 用途:学校关注列表 分页结果
 * <p>
 */
public class SSchoolFollowArray {
    @SerializedName("objects")
    public List<SSchoolFollow> followList;
    public Meta meta;

    public static class Meta extends BaseMetaResult.Meta {
        @SerializedName("chatroom")
        public ClassRoom room;
    }

    /**
     * Chat room linked to the follower list: a joined flag, a member count, and the room_name
     * value mapped into id.
     */
    public static class ClassRoom {
        @SerializedName("is_joined")
        public boolean isJoined;
        @SerializedName("joined_users")
        public int count;
        @SerializedName("room_name")
        public String id;

    }
}
