/*
 * Queues an outgoing chat image. A fresh send stores a new message row whose JSON body carries the
 * file path and pixel size, while a resend reloads the stored row by its uri and marks it as
 * sending again. Both paths then share one upload step: when the network is up, it encodes the
 * file to Base64, wraps it with the room id into attachment JSON and passes that with the row uri
 * to the image upload service. Being offline, a failed encoding or any exception marks the row as
 * upload failed, and a sync event for the uri is posted on every exit from the upload step.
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
import com.weltario.bang.util.DensityUtil;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.evnera.develop.log.Logger;

/**
 * 聊天图片消息发送
 *
 */
public class ImageSendOperation implements ParamKeys, RequestService.Operation {
    public static final String TAG = ImageSendOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
        // Holds the local image path; it is the body content on both paths and is the file that
        // gets encoded.
        String filePath;
        Logger.info(TAG, "TextSendOperation ---->   发送消息");
        Uri uri = null;
        boolean resend = request.getBoolean("com.weltario.bang.extra.is_resend");
        Gson gson = BangApplication.getInstance().getGson();
        String roomId = null;
        if (resend) {
            // On a resend the "text" extra carries the parcelable uri of the stored row rather
            // than message text.
            uri = (Uri) request.getParcelable("com.weltario.bang.extra.text");
            ChatDbHelper.MessageHelper.markSending(context, uri);
            ChatHelper.postSyncEvent(uri);
            XmppRoomChatInfo chatRoomInfo = ChatDbHelper.MessageHelper.getMessageInfo(context, uri, gson);
            String messageContent = chatRoomInfo.getXmppMessageBody().content;
            roomId = chatRoomInfo.roomJid.split("@")[0];
            filePath = messageContent;
        } else {
            String messageContent = request.getString("com.weltario.bang.extra.text");
            filePath = messageContent;
            // An empty path stores nothing, leaving uri and roomId null before the upload step.
            if (!TextUtils.isEmpty(messageContent)) {
                // getImageSize gives width at index 0 and height at index 1, and they are handed
                // to the body builder as height then width.
                int[] imageWH = DensityUtil.getImageSize(messageContent);
                int width = imageWH[0];
                int height = imageWH[1];
                String userId = request.getString("com.weltario.bang.extra.text_userId");
                String userName = request.getString("com.weltario.bang.extra.text_userName");
                String userNickname = request.getString("com.weltario.bang.extra.text_userNickname");
                String level = request.getString("com.weltario.bang.extra.text_level");
                String imJid = ChatHelper.toUserJid(userName);
                // The last argument is the slot the voice sender fills with the clip duration;
                // images send 0.
                XmppMessageBody messageBody = XmppMessageBody.makeSendMessageBody(
                        "image",
                        messageContent,
                        userName,
                        userNickname,
                        request.getInt("id_card"),
                        level,
                        height,
                        width,
                        0
                );
                String text = gson.toJson(messageBody);
                String roomJid = request.getString("com.weltario.bang.extra.text_roomJId");
                roomId = roomJid.split("@")[0];
                org.jivesoftware.smack.packet.Message xml = ChatHelper.buildGroupMessage(text, roomJid, imJid);
                XmppRoomChatInfo chatRoomInfo = XmppRoomChatInfo.makeSendMessage(userId, xml, text, gson);

                // Inserting the row yields its content uri, which identifies the message for every
                // later state change and for the upload service.
                uri = ChatDbHelper.MessageHelper.insertMessage(context, chatRoomInfo);
                Logger.verbose(TAG, "chatRoomInfo --->");
                Logger.verbose(TAG, " chatRoomInfo.isSend---> " + chatRoomInfo.isSend);
                Logger.verbose(TAG, " chatRoomInfo.messageContent---> " + messageContent);
                Logger.verbose(TAG, " chatRoomInfo.text---> " + chatRoomInfo.body);
                // The sync event and the room's last-sent-message update happen only when the
                // insert produced a uri.
                if (uri != null) {
                    ChatHelper.postSyncEvent(uri);
                    ChatDbHelper.RoomHelper.updateLastSendMessage(context, userName, chatRoomInfo, gson);
                }
            }
        }
        try {
            long sleep = 1500;
            // When offline, it waits 1.5 seconds, marks the row failed and returns; the finally
            // block still posts the sync event.
            if (!BangApplication.getInstance().isNetworkAvailable()) {
                Thread.sleep(sleep);
                ChatDbHelper.MessageHelper.markUploadFailed(context, uri);
                return null;
            } else {
                Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u53d1\u9001\u56fe\u7247   1");
                String imgBase64 = "";
                if (!TextUtils.isEmpty(filePath)) {
                    imgBase64 = ChatRequestManager.encodeFileToBase64(filePath);
                } else {
                    Toast.makeText(context, R.string.chat_room_encode_base64_fail, Toast.LENGTH_SHORT).show();
                }
                if (!TextUtils.isEmpty(imgBase64)) {
                    // The name is the text after the last "/" with ".jpg" appended, e.g.
                    // "/sdcard/DCIM/a1.png" becomes "a1.png.jpg". With no "/", lastIndexOf gives
                    // -1, so the whole path is used.
                    String imageName = filePath.subSequence(filePath.lastIndexOf("/") + 1, filePath.length()).toString();
                    imageName += ".jpg";
                    String mediaType = "image/jpg";
                    if (!TextUtils.isEmpty(mediaType)) {
                        // The image attachment passes type 1 and duration 0, where the voice
                        // sender passes 2 and the clip length.
                        String imageJson = ChatRequestManager.buildAttachJson(1, roomId, 0, imageName, mediaType, imgBase64, gson);
                        ChatServiceLauncher.startImageUpload(context, uri, imageJson);
                    }

                } else {
                    // An empty encoding (an unreadable file) marks the row as upload failed; no
                    // upload is started.
                    ChatDbHelper.MessageHelper.markUploadFailed(context, uri);
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, ends as an upload failure for the
            // row.
            ChatDbHelper.MessageHelper.markUploadFailed(context, uri);
            e.printStackTrace();
            Logger.verbose(TAG, "   ----居然报错----  " + e);
        } finally {
            // Runs on every exit from the try, including the offline return, so listeners see the
            // row's final state.
            ChatHelper.postSyncEvent(uri);

        }
        return null;
    }
}
