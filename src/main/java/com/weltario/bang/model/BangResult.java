/*
 * Response wrapper whose res holds paged Bang entries and a forumtype string.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BangResult extends Result {
    @SerializedName("res")
    public BangList result;

    public static class BangList extends ArrayResult {

        /**
         * These constants are the documented forumtype values; the field is a free string, so
         * other values are not rejected.
         */
        public static final String TYPE_MYFORUM = "myforum";

        public static final String TYPE_RECOMMEND = "recommend";

        public List<Bang> list;

        /**
         * 类型
         * myforum：我的关注；
         * recommend：推荐标签帖子。；
         */
        public String forumtype;
    }
}
