/*
 * Holds a poster's verification details parsed through Gson, mapping vtype, vtype2 and sub_role to
 * camel-case fields.
 */
package com.zentania.android.thread.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 认证信息
 */

public class SThreadVerify {
    @SerializedName("vtype")
    public int vType;

    @SerializedName("vtype2")
    public int vType2;

    public String intro;
    public String role;

    @SerializedName("sub_role")
    public String subRole;
}
