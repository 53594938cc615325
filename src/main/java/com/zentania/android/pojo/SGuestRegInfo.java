/*
 * Account fields for a guest registration, mapped by Gson from the server's short keys "uid",
 * "uname", "mobile" and "passwd".
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 *  功能：游客登陆信息
 */
public class SGuestRegInfo {

    @SerializedName("uid")
    public String userId;

    @SerializedName("uname")
    public String userName;

    public String email;

    @SerializedName("mobile")
    public String cellPhoneNumber;

    public String token;

    @SerializedName("passwd")
    public String password;

}
