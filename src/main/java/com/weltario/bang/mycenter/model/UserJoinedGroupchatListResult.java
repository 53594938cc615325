/*
 * Gson model for a paged list of group chats that a user has joined. The "res" member maps to
 * JoinedGroupList, which carries the paging counters and the list of GroupListItem entries.
 */
package com.weltario.bang.mycenter.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserJoinedGroupchatListResult extends Result {

    @SerializedName("res")
    public JoinedGroupList joinGroupList;

    /**
     * skip, total and psize are plain ints read by name; list is null when the JSON has no "list"
     * key.
     */
    public static class JoinedGroupList {
        public int skip;
        public int total;
        public int psize;
        public boolean is_self;
        public List<GroupListItem> list;
    }

    public class GroupListItem {

        public boolean status;
        public boolean is_join;
        public String name;
        public String icon;
        public String level;
        public String natural_name;
        public String nickname;
        public String descr;
        public String service_name;
        /**
         * role, max_users and current_users are ints, while level is kept as a String.
         */
        public int role;
        public int max_users;
        public int current_users;
        public boolean is_push_message;
        /**
         * 是否切换显示等级
         */
        public boolean is_show_level;
    }
}
