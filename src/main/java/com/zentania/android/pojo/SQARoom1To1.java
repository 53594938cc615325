/*
 * Gson model of one one-to-one service room, with seconds-based timestamps and a status code. It
 * fills a chat room object for display and tells whether a given user id is the room's expert.
 * From the status and start time it works out whether the 24-hour service window has closed and
 * how much of it remains. Those time checks compare against ChatService.getSystemTime in
 * milliseconds.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.annotations.SerializedName;
import com.evnera.develop.date.TimeFormatUtil;

/**
 * 某一场服务
 */
public class SQARoom1To1
{
    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    public static final long SERVICE_TOTAL_TIME = 24 * 3600 * 1000;    // 服务时间总长
    public static final int STATUS_NOT_PAY = 0;
    public static final int STATUS_IN_SERVICE = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int STATUS_EVALUATE = 3;

    /**
     * 房间名称
     */
    @SerializedName("room_id")
    public String roomId;
    /**
     * 服务种类（图文、文字、语言）
     */
    @SerializedName("service")
    public String service;
    /**
     * 专家名称
     */
    @SerializedName("expert_name")
    public String expertName;
    /**
     * 专家在server端的id
     */
    @SerializedName("expert_id")
    public int expertId;
    /**
     * 专家在（Base）服务端的id
     */
    @SerializedName("expert_eduu_id")
    public int expertEduuId;
    /**
     * 创建时间
     */
    @SerializedName("create_time")
    public String createTime;
    /**
     * 创建时间戳
     */
    @SerializedName("create_time_ts")
    public long createTimeTs;
    /**
     * 服务（开始）时间
     */
    @SerializedName("start_time")
    public String startTime;
    /**
     * 服务（开始）时间戳
     */
    @SerializedName("start_time_ts")
    public long startTimeTs;
    @SerializedName("id")
    public int id;

    @SerializedName("current_status")
    public int currentStatus;   // 0 订单未支付、1 已支付服务进行中、2 订单过期，服务已结束、3 订单已服务完毕，待评论

    /**
     * 更新指定的房间对象
     */
    public XmppUserChatRooms.UserChatRoom updateRoom(XmppUserChatRooms.UserChatRoom room)
    {
        // A null room is replaced by a new one, so callers must use the returned object.
        if (room == null)
        {
            room = new XmppUserChatRooms.UserChatRoom();
        }
        room.name = roomId;
        room.naturalName = "一对一服务";
        room.service_name = service;
        // createTimeTs is in seconds, so it is scaled to milliseconds before formatting.
        room.create_time = TimeFormatUtil.toIsoString(1000L * createTimeTs);
        // The room counts as open while unpaid or in service; the closed and to-be-evaluated
        // states give false.
        room.status = currentStatus == STATUS_IN_SERVICE || currentStatus == STATUS_NOT_PAY ;
        return room;
    }

    public boolean isExpert(String userId)
    {
        // Compares text with the numeric id, so "123" matches expertEduuId 123; a null or empty
        // userId gives false.
        return !TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(String.valueOf(expertEduuId));
    }

    /**
     * 是否进入服务结束状态.
     *
     * 进入服务结束状态之后，应该要停止计时器和不允许重进房间发消息
     */
    public boolean isServiceClosed()
    {
        /**
         * 计算已服务的时间是否超过服务总时长
         */
        boolean serviceClosedByTime = ChatService.getSystemTime() - 1000 * startTimeTs > SERVICE_TOTAL_TIME;

        boolean isServiceClosed = false;

        // A start time of 0 is treated as unknown, so only status 2 or 3 closes the room. Once a
        // start time exists, passing 24 hours also closes it. E.g. startTimeTs 1,000 closes once
        // system time passes 1,000,000 + 86,400,000 ms.
        if(startTimeTs == 0)
        {
            //服务状态未知
            if(currentStatus == 2 || currentStatus == 3)
            {
                isServiceClosed = true;
            }
        }
        else
        {
            //服务状态已知
            if(currentStatus == 2 || currentStatus == 3 || serviceClosedByTime)
            {
                isServiceClosed = true;
            }
        }
        return isServiceClosed;
    }

    /**
     * isServiceClosed 是个广义词（包含了待评价阶段）
     * 但如果只是要判断是否已经进入了“待评价阶段”，应该使用本函数
     */
    public boolean isEvaluate()
    {
        return currentStatus == SQARoom1To1.STATUS_EVALUATE;
    }

    public long getRemainTime()
    {
        // Start time scaled to ms, plus the window, minus now, clamped at 0. E.g. startTimeTs
        // 1,000 at now = 4,600,000 ms leaves 82,800,000 ms.
        long aLeft = startTimeTs * 1000 + SERVICE_TOTAL_TIME - ChatService.getSystemTime();
        return aLeft >= 0 ? aLeft : 0;
    }
}
