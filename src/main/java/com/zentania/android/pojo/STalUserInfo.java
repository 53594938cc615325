/*
 * Gson model of a user record whose city id, username and grid are all kept as strings.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class STalUserInfo {
    @SerializedName("city_id")
    public String cityId;
    @SerializedName("username")
    public String username;

    @SerializedName("grid")
    public String grid;
}
