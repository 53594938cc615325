/*
 * Gson result listing members who follow a school, whose meta carries chat-room state, with a
 * conversion of the members into RecyclerView rows.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.base2.ListItem;

import java.util.ArrayList;
import java.util.List;

public class SchoolFollowUserResult {

    public List<Member> objects;

    public Meta meta;

    /**
     * Returns a fresh list with one default row per member; a null or empty objects list gives an
     * empty list.
     */
    public List<ListItem> getDataRecyclerView() {
        List<ListItem> data = new ArrayList<>();
        if (objects != null && objects.size() > 0) {
            for (Member member : objects) {
                ListItem item = DefaultListItem.ofData(member);
                data.add(item);
            }
        }

        return data;
    }

    /**
     * Meta and ChatRoom are inner rather than static classes, so each instance holds a reference
     * to its enclosing object.
     */
    public class Meta extends BaseMetaResult.Meta {
        public ChatRoom chatroom;

        public class ChatRoom {
            @SerializedName("joined_users")
            public int joinedUsers;

            @SerializedName("is_joined")
            public boolean isJoined;

            @SerializedName("name")
            public String roomName;
        }
    }


    public class Member {
        @SerializedName("user_id")
        public String userId;

        @SerializedName("username")
        public String userName;
    }
}
