/*
 * Builds a group-chat NotificationResult for a room, with its id taken from ChatHelper.toGroupJid,
 * and sends it to NotificationHelper.handlePush as JSON made with the application's Gson, as a
 * push payload would be.
 */
package com.zentania.android.notification;

import com.weltario.bang.BangApplication;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.model.NotificationResult;
import com.weltario.bang.util.NotificationHelper;

public class GroupChatNotifier {

    public static void notifyGroupChat(String roomName) {
        NotificationResult result = new NotificationResult();
        result.roomName = roomName;
        result.id = ChatHelper.toGroupJid(roomName);
        result.type = "groupchat";
        result.summary = "发送消息";

        NotificationHelper.handlePush(BangApplication.getInstance(), BangApplication.getInstance().getGson().toJson(result), null, null);
    }
}
