/*
 * Gson model for a user's thread list. The "res" member maps to PThreadList, which holds paging
 * values and ThreadListItem entries whose fields are matched to JSON keys by their exact names.
 */
package com.weltario.bang.mycenter.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserThreadListResult extends Result {
    @SerializedName("res")
    public PThreadList pThreadList;

    /**
     * total is a String while skip and psize are ints, so callers must parse total before doing
     * arithmetic with it.
     */
    public static class PThreadList {
        /**
         * 已加载偏移量
         */
        public int skip;
        /**
         * 主题总数
         */
        public String total;
        /**
         * 每个节点的用户主题数
         */
        public int psize;

        public List<ThreadListItem> list;
    }

    /**
     * replies is a String, but recommends, digest, rate and praisenum are ints; the ids pid, tid,
     * fid and authorid are Strings.
     */
    public class ThreadListItem {
        public String pid;
        public String tid;
        public String special;
        public String attachment;
        public String displayorder;
        public int recommends;
        public int digest;
        public int rate;
        public String fid;
        public String author;
        public String authorid;
        /**
         * 等级
         */
        public String grade;
        /**
         * 主题
         */
        public String subject;
        /**
         * 起始时间
         */
        public String dateline;
        /**
         * 上次回复
         */
        public String lastpost;
        /**
         * 总结
         */
        public String summary;
        /**
         * 回复数量
         */
        public String replies;
        /**
         * Both dateline and dateline2 are kept as raw Strings, and no format is applied here.
         */
        public String dateline2;
        public int praisenum;
        public String fname;
    }
}
