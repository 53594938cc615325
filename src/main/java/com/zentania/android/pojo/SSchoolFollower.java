/*
 * A user following a school, with id and name mapped from the user_id and username keys.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 用途:关注学校的人
 * <p>
 */
public class SSchoolFollower {
    @SerializedName("user_id")
    public long id;
    @SerializedName("username")
    public String name;

}
