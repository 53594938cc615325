/*
 * Request body for liking or unliking the tweet whose id is sent as tweet_id.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SParamAnonymousPraise {
    @SerializedName("tweet_id")
    public long id;


    public String type;

    /**
     * like true sends type "like" and false sends "unlike".
     */
    public SParamAnonymousPraise(long id, boolean like) {
        this.id = id;
        type = like ? "like" : "unlike";
    }
}
