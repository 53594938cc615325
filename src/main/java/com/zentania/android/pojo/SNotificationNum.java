/*
 * Unread notification counts per category from their JSON keys, plus a sum; each int stays 0 when
 * its key is missing.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SNotificationNum {

    @SerializedName("fans")
    public int fans;
    @SerializedName("groupchat_msgs")
    public int groupchatMsgs;
    @SerializedName("msgs")
    public int msgs;
    @SerializedName("nots")
    public int nots;
    @SerializedName("sum")
    public int sum;
    @SerializedName("tschool")
    public int tschool;
}
