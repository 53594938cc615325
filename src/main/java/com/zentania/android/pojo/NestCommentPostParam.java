/*
 * Request body for posting a nested comment, holding retweet_id and the comment content.
 */
package com.zentania.android.pojo;

/**
 * 功能描述：发送嵌套
 */
public class NestCommentPostParam {

    public long retweet_id;
    public String content;

}
