/*
 * Gson model for a member-joined notice, mapping the uid, uname, welcome and subCity keys to id,
 * name, text and city, while grade keeps its JSON name.
 */
package com.weltario.bang.chat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @class 新成员加入
 */
public class MemberJoinedMessageBody {
    public String grade;
    @SerializedName("uid")
    public String id;
    @SerializedName("uname")
    public String name;
    @SerializedName("welcome")
    public String text;
    @SerializedName("subCity")
    public String city;
}
