/*
 * Request body for posting a text comment on a tweet.
 */
package com.zentania.android.pojo;

public class CommentPostParam {

    public String content;
    public long tweet_id;

}
