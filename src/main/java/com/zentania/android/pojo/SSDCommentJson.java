/*
 * Gson target for the nested counters of one comment: likes, replies, views and heats map onto int
 * fields, with digest read under its own name.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 用途:解析评论"json" 字段
 * <p>
 */
public class SSDCommentJson {
    @SerializedName("likes")
    public int likeCount;
    @SerializedName("replies")
    public int replyCount;
    @SerializedName("views")
    public int viewCount;
    @SerializedName("heats")
    public int heatCount;
    public int digest;

}
