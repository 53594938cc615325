/*
 * Request body pairing an action type string with the tweet_id of a post for a follow request.
 */
package com.zentania.android.pojo;

public class AnonymousFollowPostParam {

    public String type;
    public long tweet_id;

}
