/*
 * Gson wire model for one chat message that maps snake_case JSON keys onto fields. toChatMessage
 * copies each field one to one into a new ChatMessageV2, which the history model and the chat view
 * holders then read.
 */
package com.zentania.android.chat.v2.pojo;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.chat.v2.model.ChatMessageV2;

public class SChatMessage
{
    public String type;

    //消息发送方用户ID
    @SerializedName(value = "from_uid")
    public String fromUid;

    //消息接收方用户ID
    @SerializedName(value = "to_uid")
    public String toUid;

    //消息发送方用户头像url
    @SerializedName(value = "from_avatar")
    public String fromAvatar;

    //消息发送方用户昵称
    @SerializedName(value = "from_alias")
    public String fromAlias;

    //消息发送方客户端声称
    @SerializedName(value = "from_client_name")
    public String fromClientName;

    //消息内容
    public String content;

    public String time;

    /**
     * The history model checks this field to decide whether to insert a separate time item before
     * the message.
     */
    @SerializedName( "common_time" )
    public String showTime;

    /**
     * Fields are copied as references with no defaults, so absent JSON keys stay null in the
     * result.
     */
    public ChatMessageV2 toChatMessage()
    {
        ChatMessageV2 normalMessage = new ChatMessageV2();

        normalMessage.type = type;
        normalMessage.fromUid = fromUid;
        normalMessage.fromAlias = fromAlias;
        normalMessage.fromClientName = fromClientName;
        normalMessage.fromAvatar = fromAvatar;
        normalMessage.toUid = toUid;
        normalMessage.content = content;
        normalMessage.time = time;
        normalMessage.showTime = showTime;

        return normalMessage;
    }
}
