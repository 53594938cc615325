/*
 * Queues an outgoing voice clip using the same steps as the image sender, but with an audio body,
 * a clip duration and a different attachment type. A fresh send stores a new row whose JSON body
 * holds the recorded file path and its length. A resend marks the stored row as sending and then
 * reloads both values from it. When the network is up, the file is encoded to Base64, wrapped with
 * the room id, duration and file name into attachment JSON, and passed with the row uri to the
 * voice upload service. Being offline, a failed encoding or an exception marks the row failed, and
 * a sync event for the uri is posted when the upload step ends.
 */
package com.weltario.bang.chat.service.send;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.service.ChatRequestManager;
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
 * 聊天语音消息发送
 *
 */
public class VoiceSendOperation implements ParamKeys, RequestService.Operation {
    public static final String TAG = VoiceSendOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        Logger.info(TAG, "VoiceSendOperation ---->   发送消息");
        Uri uri = null;
        boolean resend = request.getBoolean("com.weltario.bang.extra.is_resend");
        Gson gson = BangApplication.getInstance().getGson();
        String roomId = null;
        // Duration stays 0 unless a stored body or the voice_length extra supplies it; it goes
        // into both the body and the attachment JSON.
        int duration = 0;
        String messageContent = null;
        if (resend) {
            // As in the image sender, the "text" extra holds the stored row's uri on a resend.
            uri = (Uri) request.getParcelable("com.weltario.bang.extra.text");
            ChatDbHelper.MessageHelper.markSending(context, uri);
            ChatHelper.postSyncEvent(uri);
            XmppRoomChatInfo chatRoomInfo = ChatDbHelper.MessageHelper.getMessageInfo(context, uri, gson);
            XmppMessageBody messageBody = chatRoomInfo.getXmppMessageBody();
            messageContent = messageBody.content;
            roomId = chatRoomInfo.roomJid.split("@")[0];
            duration = messageBody.duration;
        } else {
            messageContent = request.getString("com.weltario.bang.extra.text");
            // An empty path stores nothing; uri and roomId stay null and the upload step skips
            // encoding.
            if (!TextUtils.isEmpty(messageContent)) {
                duration = request.getInt("com.weltario.bang.extra.voice_length");
                String userId = request.getString("com.weltario.bang.extra.text_userId");
                String userName = request.getString("com.weltario.bang.extra.text_userName");
                String userNickname = request.getString("com.weltario.bang.extra.text_userNickname");
                String roomJid = request.getString("com.weltario.bang.extra.text_roomJId");
                String level = request.getString("com.weltario.bang.extra.text_level");
                String imJid = ChatHelper.toUserJid(userName);
                // Audio bodies pass 0 for height and width and put the clip length in the last
                // slot.
                XmppMessageBody messageBody = XmppMessageBody.makeSendMessageBody(
                        "audio",
                        messageContent,
                        userName,
                        userNickname,
                        request.getInt("id_card"),
                        level,
                        0,
                        0,
                        duration
                );

                String text = gson.toJson(messageBody);
                roomId = roomJid.split("@")[0];
                org.jivesoftware.smack.packet.Message xml = ChatHelper.buildGroupMessage(text, roomJid, imJid);
                XmppRoomChatInfo chatRoomInfo = XmppRoomChatInfo.makeSendMessage(userId, xml, text, gson);

                // The inserted row's uri is what the later failure marks and the upload service
                // refer to.
                uri = ChatDbHelper.MessageHelper.insertMessage(context, chatRoomInfo);
                Logger.verbose(TAG, "chatRoomInfo --->");
                Logger.verbose(TAG, " chatRoomInfo.isSend---> " + chatRoomInfo.isSend);
                Logger.verbose(TAG, " chatRoomInfo.messageContent---> " + messageContent);
                Logger.verbose(TAG, " chatRoomInfo.text---> " + chatRoomInfo.body);
                if (uri != null) {
                    ChatHelper.postSyncEvent(uri);
                    ChatDbHelper.RoomHelper.updateLastSendMessage(context, userName, chatRoomInfo, gson);
                }
            }
        }

        try {
            long sleep = 1500;
            // When offline, it waits 1.5 seconds, marks the row failed and returns; the finally
            // block still posts a sync event.
            if (!BangApplication.getInstance().isNetworkAvailable()) {
                Thread.sleep(sleep);
                ChatDbHelper.MessageHelper.markUploadFailed(context, uri);
                return null;
            } else {
                if (!TextUtils.isEmpty(messageContent)) {
                    String voiceBase64 = ChatRequestManager.encodeFileToBase64(messageContent);
                    if (!TextUtils.isEmpty(voiceBase64)) {
                        // The file name is the text after the last "/" with no extension added,
                        // unlike the image sender, e.g. "/data/rec/v77.amr" stays "v77.amr".
                        String voiceName = messageContent.subSequence(messageContent.lastIndexOf("/") + 1, messageContent.length()).toString();
                        String mediaType = "voice/amr";
                        if (!TextUtils.isEmpty(mediaType)) {
                            // Type 2 marks the voice attachment, against 1 for images, and the
                            // clip duration is passed through.
                            String voiceJson = ChatRequestManager.buildAttachJson(2, roomId, duration, voiceName, mediaType, voiceBase64, BangApplication.getInstance().getGson());
                            ChatServiceLauncher.startVoiceUpload(context, uri, voiceJson);
                        }
                    } else {
                        // An empty encoding marks the row failed and posts a sync event here, and
                        // the finally block posts another.
                        ChatDbHelper.MessageHelper.markUploadFailed(context, uri);
                        ChatHelper.postSyncEvent(uri);
                        Toast.makeText(context, R.string.chat_room_encode_base64_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends as an upload failure for the
            // row.
            ChatDbHelper.MessageHelper.markUploadFailed(context, uri);
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including the offline return, so listeners see the
            // row's final state.
            ChatHelper.postSyncEvent(uri);
        }
        return null;
    }
}
