/*
 * Gson model for a list of class chat room members, extending RestGetResult with the objects
 * array. Each ChatRoomMember carries profile, certification and role fields. Members compare equal
 * by user name alone, and getUserRole turns the numeric role into a room role through
 * XmppUserChatRooms.
 */
package com.weltario.bang.chat.bean;

import com.weltario.bang.model.RestGetResult;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @class 班级成员
 */
public class ChatRoomMemberResult extends RestGetResult {
    @SerializedName("objects")
    public List<ChatRoomMember> list;

    public static class ChatRoomMember {
        public long id;
        public String resource_uri;
        public String city;
        public String level;
        public String grade;

        @SerializedName("user_name")
        public String userName;
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("cert_intro")
        public String certIntro;
        @SerializedName("cert_role")
        public int certRole;

        @SerializedName("sub_role")
        public String subRole;
        public int role;
        public String update_time;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("eduu_id")
        public long eduuId;
        @SerializedName("is_inaction")
        public boolean isInAction;


        /**
         * Equality rests only on userName, so two entries with different ids but the same user
         * name count as the same member in list lookups such as contains or remove; this member's
         * userName must be non-null when it is compared with another member, and any non-member
         * object gives false.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                if (this == null)
                    return true;
                return false;
            } else if (o instanceof ChatRoomMember) {
                ChatRoomMember other = (ChatRoomMember) o;
                return this.userName.equals(other.userName);
            } else {
                return false;
            }
        }

        public XmppUserChatRooms.UserRoomRole getUserRole() {
            return XmppUserChatRooms.UserRoomRole.getRole(role);
        }
    }
}
