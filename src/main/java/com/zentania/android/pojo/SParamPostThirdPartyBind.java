/*
 * Adds user name, grade, verification code, mobile and address to the inherited third-party info;
 * uname and chkcode are the JSON keys for userName and verifyCode.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 请求绑定完成第三方用户信息接口
 */
public class SParamPostThirdPartyBind extends SUserThirdPartyInfo {

    @SerializedName("uname")
    public String userName;
    public String grade;
    @SerializedName("chkcode")
    public String verifyCode;
    public String mobile;
    public String address;
}
