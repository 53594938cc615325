/*
 * Serializable model of a forum thread shown on the home screen, mapping the JSON keys tid,
 * subject and replies to clearer field names.
 */
package com.weltario.bang.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeBangThread implements Serializable {

    @SerializedName("tid")
    public long id;
    @SerializedName("subject")
    public String title;
    /**
     * No SerializedName, so Gson's field naming decides which JSON key fills it.
     */
    public String interviewURL;
    //回复数量
    @SerializedName("replies")
    public int replyCount;
    //特殊帖子
    public int special;
}
