package com.weltario.bang.component;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatGroupComponent {

    public static class ChatGroupDetail {
        @SerializedName("a")
        public String roomName;
        @SerializedName("b")
        public String roomDescription;
        @SerializedName("teacher_list")
        public List<RoomTeacher> teacherList;
    }

    public static class RoomTeacher {
        @SerializedName("eduu_id")
        public long id;
        @SerializedName("user_name")
        public String userName;
        @SerializedName("nickname")
        public String nickName;
        public int level;

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null && o instanceof RoomTeacher) {
                RoomTeacher other = (RoomTeacher) o;
                return this.id == other.id;
            }
            return result;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }
    }
}
