/*
 * Gson maps the JSON "objects" string array into atUsers.
 */
package com.weltario.bang.thread.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolThreadAtUsersResult {
    @SerializedName("objects")
    public List<String> atUsers;// @用户
}
