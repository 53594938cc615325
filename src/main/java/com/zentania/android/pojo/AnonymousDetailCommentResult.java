/*
 * Gson model for one page of comments on an anonymous post. Its own Meta adds headimgurl, nickname
 * and color to limit, offset and total.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnonymousDetailCommentResult {
    @SerializedName("objects")
    public List<AnonymousComment> anonymousComments;

    public Meta meta;

    public static class Meta {
        public int limit;
        public int offset;
        public int total;
        public String headimgurl;
        public String nickname;
        public String color;
    }
}
