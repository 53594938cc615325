/*
 * Gson model for a forum thread list response whose "res" object holds permission and auth data,
 * an ad whose "tid" maps to threadId, the forum types and the threads.
 */
package com.weltario.bang.bbs.model;

import com.weltario.bang.model.ArrayResult;
import com.weltario.bang.model.Auths;
import com.weltario.bang.model.RestGetResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ForumThreadListResult extends RestGetResult {

    @SerializedName("res")
    public ResResult resResult;

    public static class ResResult extends ArrayResult {
        public String admPermission;
        public Auths auths;
        public Ad ad;
        /**
         * Each ForumType name becomes a tab after the two fixed tabs in
         * ForumPageView.showForumTypes.
         */
        public List<ForumType> forumtypes;
        public List<com.weltario.bang.model.Thread> list;
    }

    public static class Ad {
        public int id;
        public int type;
        public String image;
        public String url;
        @SerializedName("tid")
        public long threadId;
    }

    public static class ForumType {
        public int typeid;
        public String name;

    }
}
