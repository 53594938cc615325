/*
 * Holds thread-level fields parsed from JSON through Gson. Several fields are mapped from
 * differently named JSON keys, such as special to type and replies to commentCount.
 */
package com.zentania.android.thread.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 帖子类信息
 */

public class SThreadInfo {
    public static final int TYPE_VOTE = 1;
    public static final int TYPE_ACTIVITY = 4;

    @SerializedName("attachment")
    public int attachmentCount;
    @SerializedName("cityname")
    public String city;
    @SerializedName("collid")
    public long collid;
    @SerializedName("name")
    public String forumName;
    @SerializedName("replies")
    public int commentCount;
    public int postremind;
    @SerializedName("special")
    public int type;
    @SerializedName("subject")
    public String title;

    public int selfreply;  // 判断是否本人发表回复
    public int closed;  // 判断主贴是否被关
}
