/*
 * Gson model for a rich system message: subtitle maps to content and target to url, while icon,
 * title and nickname keep their JSON names.
 */
package com.weltario.bang.chat.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @class 富系统消息
 */
public class RichSystemMessageBody {
    public String icon;
    @SerializedName("subtitle")
    public String content;
    public String title;
    @SerializedName("target")
    public String url;
    public String nickname;
}
