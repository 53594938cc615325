/*
 * Turns a new gif chat message into a stored group-chat message and queues it for sending. Request
 * extras supply the content, sender and room. The content goes into a "gif" message body, which
 * Gson serializes to JSON, and the JSON is wrapped in a group message addressed to the room and
 * inserted into the chat database. A successful insert posts a sync event and updates the room's
 * last sent message, and the row's uri is then passed to the send launcher. Resend requests fall
 * straight through and do nothing.
 */
package com.weltario.bang.chat.service.send;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.evnera.develop.log.Logger;

public class GifSendOperation implements ParamKeys, RequestService.Operation {
    public static final String TAG = GifSendOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        Logger.info(TAG, "GifSendOperation ---->   发送消息");
        // Only a first send is handled; with the resend flag set, the method skips everything and
        // returns null.
        boolean resend = request.getBoolean("com.weltario.bang.extra.is_resend");
        if (!resend) {
            String messageContent = request.getString("com.weltario.bang.extra.text");
            // Null or empty content stops here, before any row is written or anything is sent.
            if (TextUtils.isEmpty(messageContent)) return null;
            String userId = request.getString("com.weltario.bang.extra.text_userId");
            String userName = request.getString("com.weltario.bang.extra.text_userName");
            String userNickname = request.getString("com.weltario.bang.extra.text_userNickname");
            String roomJid = request.getString("com.weltario.bang.extra.text_roomJId");
            String level = request.getString("com.weltario.bang.extra.text_level");

            String imJid = ChatHelper.toUserJid(userName);
            // The three trailing zeros fill the slots that the image operation uses for height and
            // width and that the voice operation uses for duration.
            XmppMessageBody messageBody = XmppMessageBody.makeSendMessageBody(
                    "gif",
                    messageContent,
                    userName,
                    userNickname,
                    request.getInt("id_card"),
                    level,
                    0,
                    0,
                    0
            );
            Gson gson = BangApplication.getInstance().getGson();
            String text = gson.toJson(messageBody);
            org.jivesoftware.smack.packet.Message xml = ChatHelper.buildGroupMessage(text, roomJid, imJid);
            XmppRoomChatInfo chatRoomInfo = XmppRoomChatInfo.makeSendMessage(userId, xml, text, gson);

            // A null uri means no row was stored, and the sync event and room update below are
            // then skipped.
            Uri uri = ChatDbHelper.MessageHelper.insertMessage(context, chatRoomInfo);
            Logger.verbose(TAG, "chatRoomInfo --->");
            Logger.verbose(TAG, " chatRoomInfo.isSend---> " + chatRoomInfo.isSend);
            Logger.verbose(TAG, " chatRoomInfo.messageContent---> " + messageContent);
            Logger.verbose(TAG, " chatRoomInfo.text---> " + chatRoomInfo.body);
            if (uri != null) {
                ChatHelper.postSyncEvent(uri);
                ChatDbHelper.RoomHelper.updateLastSendMessage(context, userName, chatRoomInfo, gson);
            }
            ChatServiceLauncher.sendUri(context, uri);
        }
        return null;
    }
}
