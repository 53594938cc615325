/*
 * Gson model of a registration request that maps user name, password, mobile number and
 * verification code to the JSON keys uname, passwd, mobile and chkcode.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SRegInfo
{
    @SerializedName("uname")
    public String userName;
    @SerializedName("passwd")
    public String password;
    @SerializedName("mobile")
    public String cellPhoneNumber;
    @SerializedName("chkcode")
    public String verifyCode;
}
