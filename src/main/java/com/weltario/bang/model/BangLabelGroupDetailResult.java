/*
 * Gson model of a paged content list for a label group. meta gives offset, total and limit, and
 * objects maps to content entries whose json key holds picture, hit, reply, up, like and link
 * data.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BangLabelGroupDetailResult {
    public Meta meta;
    @SerializedName("objects")
    public List<BangLabelGroupContent> list;

    public static class Meta {
        public int offset;
        public int total;
        public int limit;

    }

    public static class BangLabelGroupContentCount {
        @SerializedName("titlepic")
        public String iconUri;
        public int onpic;
        public String hits;
        public int replies;
        public int up;
        public int likes;
        public String linkurl;
    }

    /**
     * tagGroupPosition is unannotated, so Gson fills it only from a key with that exact name;
     * otherwise it stays 0.
     */
    public static class BangLabelGroupContent {
        public long chktime;
        public int id;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("update_time")
        public String updateTime;
        public String[] tags;
        public String title;
        public String summary;
        public int type;
        @SerializedName("json")
        public BangLabelGroupContentCount count;
        public int tagGroupPosition;

        /**
         * These constants are static, so Gson neither reads nor writes them.
         */
        public static final String CONSTANT_FROM_HOME = "home";
        public static final String CONSTANT_FROM_LIST = "list";
    }
}
