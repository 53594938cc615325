/*
 * Gson wire model for a system message addressed to one user; subType names the kind of event, and
 * the TYPE_ constants give its known values.
 */
package com.zentania.android.chat.v2.pojo;

import com.google.gson.annotations.SerializedName;

public class SChatSystemMsg
{
    //消息类型:system
    public String type;

    /**
     * Has no key annotation, so it maps the JSON key content directly.
     */
    public String content;

    //消息回距用户IM用户名
    @SerializedName(value = "to_uid")
    public String toUid;

    //"start_class","end_class","vod_ready"代表课堂开始，课堂结束，录播视频转码完成
    @SerializedName(value = "sub_type")
    public String subType;

    //开始课堂
    public final static String TYPE_START_COURSE = "start_class";

    //结束课堂
    public final static String TYPE_END_COURSE = "end_class";

    //录播生成
    public final static String TYPE_VIDEO_MAKE_DONE = "vod_ready";
}
