/*
 * Stores an outgoing text message and hands its row uri to the chat service for delivery, with no
 * network check or upload step. A fresh send serializes the text and the sender's details into a
 * JSON body, builds a group message for the room JID, inserts the row and updates the room's
 * last-sent message. A resend looks the row up by id. Only when that row is found does it mark it
 * as sending, post a sync event and pass its uri to the chat service again.
 */
package com.weltario.bang.chat.service.send;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.chat.provider.ChatContract;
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

/**
 * 聊天文字消息发送
 *
 */
public class TextSendOperation implements ParamKeys, RequestService.Operation {
    /**
     * Builds and stores an outgoing text message and hands its uri to the chat service. A resend
     * marks the stored row as sending and hands its uri to the chat service.
     */
    public static final String TAG = TextSendOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        Logger.info(TAG, "TextSendOperation ---->   发送消息");
        boolean resend = request.getBoolean("com.weltario.bang.extra.is_resend");
        XmppRoomChatInfo chatRoomInfo = null;
        if (resend) {
            // The resend id is appended to ChatContract.MessageTable.CONTENT_URI2 to address a
            // single row, e.g. id 42 gives that uri ending in "/42".
            long id = request.getLong("com.weltario.bang.extra.resend_id");
            Uri uri = ContentUris.withAppendedId(ChatContract.MessageTable.CONTENT_URI2, id);
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read, and the cursor is closed whether or not it had one.
                if (cursor.moveToFirst()) {
                    chatRoomInfo = XmppRoomChatInfo.fromCursor(cursor);
                }
                cursor.close();
            }
            // If the row is missing, chatRoomInfo stays null, so a resend of a message that is no
            // longer stored does nothing.
            if (chatRoomInfo != null) {
                ChatDbHelper.MessageHelper.markSending(context, uri);
                ChatHelper.postSyncEvent(uri);
                ChatServiceLauncher.sendUri(context, uri);
            }
        } else {
            String messageContent = request.getString("com.weltario.bang.extra.text");
            // Empty text returns before anything is stored or sent.
            if (TextUtils.isEmpty(messageContent)) return null;
            String userId = request.getString("com.weltario.bang.extra.text_userId");
            String userName = request.getString("com.weltario.bang.extra.text_userName");
            String userNickname = request.getString("com.weltario.bang.extra.text_userNickname");
            String roomJid = request.getString("com.weltario.bang.extra.text_roomJId");
            String level = request.getString("com.weltario.bang.extra.text_level");
            String imJid = ChatHelper.toUserJid(userName);
            // Text bodies carry 0 for both image dimensions and for the duration slot.
            XmppMessageBody messageBody = XmppMessageBody.makeSendMessageBody(
                    "text",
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
            // The group message is built from the JSON body, the room JID and the sender JID
            // derived from the user name.
            org.jivesoftware.smack.packet.Message xml = ChatHelper.buildGroupMessage(text, roomJid, imJid);
            chatRoomInfo = XmppRoomChatInfo.makeSendMessage(userId, xml, text, gson);

            Uri uri = ChatDbHelper.MessageHelper.insertMessage(context, chatRoomInfo);
            Logger.verbose(TAG, "chatRoomInfo --->");
            Logger.verbose(TAG, " chatRoomInfo.isSend---> " + chatRoomInfo.isSend);
            Logger.verbose(TAG, " chatRoomInfo.messageContent---> " + messageContent);
            Logger.debug(TAG, " send text---> " + chatRoomInfo.body);
            Logger.debug(TAG, " send text uri---> " + uri);
            // The sync event and the room update both depend on the insert having returned a uri.
            if (uri != null) {
                ChatHelper.postSyncEvent(uri);
                ChatDbHelper.RoomHelper.updateLastSendMessage(context, userName, chatRoomInfo, gson);
            }
            // Delivery is left to the chat service, which receives the uri of the stored row.
            ChatServiceLauncher.sendUri(context, uri);
        }
        return null;
    }
}
