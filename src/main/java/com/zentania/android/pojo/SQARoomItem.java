/*
 * Gson model of one entry in the room list. It uses the same JSON keys as SQARoom1To1, plus
 * history_msg for the room's chat history. Here both timestamps are int fields, and the class has
 * no behaviour of its own.
 */
package com.zentania.android.pojo;

import com.google.gson.annotations.SerializedName;

public class SQARoomItem
{
    // 房间名称
    @SerializedName("room_id")
    public String roomId;

    // 服务种类（图文、文字、语言）
    @SerializedName("service")
    public String service;
    // 专家名称
    @SerializedName("expert_name")
    public String expertName;
    // 专家在server端的id
    @SerializedName("expert_id")
    public int expertId;
    // 专家在（Base）服务端的id
    @SerializedName("expert_eduu_id")
    public int expertEduuId;
    // 创建时间
    @SerializedName("create_time")
    public String createTime;
    // 创建时间戳
    @SerializedName("create_time_ts")
    public int createTimeTs;
    // 服务（开始）时间
    @SerializedName("start_time")
    public String startTime;
    // 服务（开始）时间戳
    @SerializedName("start_time_ts")
    public int startTimeTs;

    @SerializedName("id")
    public int id;

    // 聊天室历史
    @SerializedName("history_msg")
    public String historyMsg;
    @SerializedName("current_status")
    public int currentStatus;
}
