/*
 * One entry of the school follower page, with the user's id and name as Gson maps them.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 用途:关注中
 * <p>
 */
public class SSchoolFollow {
    @SerializedName("user_id")
    public long userId;
    @SerializedName("username")
    public String userName;


}
