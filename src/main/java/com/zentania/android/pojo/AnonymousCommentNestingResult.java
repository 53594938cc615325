/*
 * Parses a page of nested replies under a comment, with paging meta from BaseMetaResult. It
 * converts them into the lighter AnonymousComment.CommentNesting form used inside
 * AnonymousComment.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AnonymousCommentNestingResult extends BaseMetaResult {

    @SerializedName("objects")
    public List<NestCommentInfo> nestCommentInfoList;

    public static class NestCommentInfo {
        public long id;
        public String headimgurl;
        public String nickname;
        public String content;
        public long create_time_ts;
        /**
         * Gson fills private fields too, and the outer class's converter can read this field
         * because a nested class shares the outer class's access.
         */
        private boolean is_owner;
        public long retweet_id;
    }

    /**
     * Expects nestCommentInfoList to be non-null. Copies only nickname, content, creation time and
     * ownership; id, headimgurl and retweet_id are not carried over.
     */
    public List<AnonymousComment.CommentNesting> convert2CommentNestings() {
        List<AnonymousComment.CommentNesting> commentNestings = new ArrayList<>();
        for (NestCommentInfo nestCommentInfo : nestCommentInfoList) {
            AnonymousComment.CommentNesting commentNesting = new AnonymousComment.CommentNesting();
            commentNesting.nickname = nestCommentInfo.nickname;
            commentNesting.content = nestCommentInfo.content;
            commentNesting.create_time_ts = nestCommentInfo.create_time_ts;
            commentNesting.is_owner = nestCommentInfo.is_owner;
            commentNestings.add(commentNesting);
        }
        return commentNestings;
    }
}
