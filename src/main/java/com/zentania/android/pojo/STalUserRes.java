/*
 * Gson response wrapper pairing an STalUserInfo payload with the server's status code and message.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class STalUserRes {

    @SerializedName("data")
    public STalUserInfo data;

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;
}
