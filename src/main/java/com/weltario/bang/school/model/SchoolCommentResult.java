/*
 * Maps a list response whose "objects" array holds school discussion entries. Each entry has its
 * author, timestamps, a summary and a statistics block read from the "json" key. Tapping an entry
 * goes through doAction, which opens the thread screen only for thread-type entries.
 */
package com.weltario.bang.school.model;

import android.content.Context;

import com.weltario.bang.model.RestGetResult;
import com.weltario.bang.thread.ThreadActivity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolCommentResult extends RestGetResult {
    @SerializedName("objects")
    public List<SchoolComment> commentList;

    public static class SchoolComment {
        public static final int TYPE_THREAD = 1;
        public List<String> schools;
        public String school;
        public int id;
        @SerializedName("update_time")
        public long updateTime;
        @SerializedName("uname")
        public String userName;
        @SerializedName("json")
        public SchoolCommentStatistics statistics;
        @SerializedName("create_time")
        public long createTime;
        public String summary;
        public int type;
        public String title;
        @SerializedName("uid")
        public long userId;

        /**
         * Dispatches on type: only TYPE_THREAD (1) opens ThreadActivity, passing this entry's id
         * as the thread id; any other type does nothing.
         */
        public void doAction(Context context) {
            switch (type) {
                case TYPE_THREAD:
                    new ThreadActivity.ThreadIntentBuilder(context, id).start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Counters read from the entry's "json" object; replies and likes are renamed on read.
     */
    public static class SchoolCommentStatistics {
        public int digest;
        @SerializedName("replies")
        public int replyNum;
        public int heats;
        public int views;
        @SerializedName("likes")
        public int likeCount;
    }
}
