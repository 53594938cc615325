/*
 * Request body pairing an action type string with the retweet_id of a comment for a praise
 * request.
 */
package com.zentania.android.pojo;

public class AnonymousCommentPraisePostParam {

    public String type;
    public long retweet_id;

}
