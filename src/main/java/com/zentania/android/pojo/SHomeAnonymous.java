/*
 * Anonymous-identity entry from the server, wrapped as a single list row for its home view holder.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.base2.DefaultListItem;
import com.zentania.android.home.main.viewholder.ViewHolderHomeAnonymous;

/**
 * 功能：匿名用户信息
 */


public class SHomeAnonymous {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("topic_id")
    public int topicId;

    @SerializedName("tweet_count")
    public int tweetCount;

    @SerializedName("image")
    public String image;

    /**
     * Not transient, so Gson also reads and writes it. `SHomeAnonymousResult` sets it to true
     * before display.
     */
    public boolean isRefresh;

    public DefaultListItem build() {
        // The row's data is this object itself.
        return DefaultListItem.ofTypeAndData(ViewHolderHomeAnonymous.viewType, this);
    }
}
