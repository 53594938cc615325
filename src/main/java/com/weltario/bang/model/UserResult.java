package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：用户登录、查询或保存用户信息时的数据解析格式
 */
public class UserResult extends Result {
    /**
     * Read from the JSON key "res".
     */
    @SerializedName("res")
    public UserItem user;
}
