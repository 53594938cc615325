/*
 * Wraps one incoming XMPP Message for the current user and converts it into an XmppRoomChatInfo
 * record. The constructor splits the sender address into a room JID and a sender nick and takes
 * the recipient's local part. It marks the message ignored unless that recipient matches the user
 * name case-insensitively, and only kept messages get a body. getReceivedMessage then writes the
 * sender name into the JSON body, parses the body with Gson and fills the record.
 * getHistoryMessage builds the same record from a JSON body the caller supplies, taking sender and
 * time from the body itself.
 */
package com.weltario.bang.chat.bean;

import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.chat.db.ChatMessageSaver;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.model.XmppBangTime;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.evnera.develop.log.Logger;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;

/**
 * @class 消息的处理及类型的判断
 */
public class ChatMessage implements ParamKeys {

    private static final String TAG = ChatMessage.class.getSimpleName();


    public int userId;
    public String userName;
    public String fromUserName;
    public String toUserName;
    public Message message;
    public String messageBody;
    public String roomJId;
    public boolean isIgnore;

    public ChatMessage(int uid, String userName, Message message) {
        this.userId = uid;
        this.userName = userName;
        this.message = message;
        String from = message.getFrom();
        if (from.contains("/")) {
            String[] array = from.split("/");
            roomJId = array[0];
            fromUserName = array[1];
        } else {
            roomJId = from;
        }
        // Only the part before @ is kept, so "bob@host/res" becomes "bob".
        toUserName = message.getTo().split("@")[0];
        Logger.info(TAG, "handleMessage-----userName--->" + userName + "______toUserName--->" + toUserName);
        // isIgnore has to run after toUserName is set, since it compares that value with userName.
        isIgnore = isIgnore();
        if (!isIgnore)
            messageBody = message.getBody();
    }

    /**
     * 把发送该消息的用户从jid中分离出来,放在要json化的body中
     */
    public void addUserNameToBody() {
        if (!isIgnore) {
            try {
                if (!TextUtils.isEmpty(fromUserName)) {
                    // The sender nick is stored under the body's name key; if putJsonField throws
                    // a JSONException, the assignment never happens and the body keeps its
                    // previous value.
                    messageBody = ChatMessageSaver.putJsonField(messageBody, "name", fromUserName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isIgnore() {
        // True when there is no recipient or when the recipient differs from the user name
        // ignoring case, so userName "Bob" with toUserName "bob" is kept.
        if (TextUtils.isEmpty(toUserName) || !userName.equalsIgnoreCase(toUserName)) {
            return true;
        }
        return false;

    }

    /**
     * 分析收到的消息,然后包装为一个帮线的消息
     */
    public XmppRoomChatInfo getReceivedMessage() {
        // Stays null for ignored messages, so callers must handle a null result.
        XmppRoomChatInfo info = null;
        if (!isIgnore) {
            addUserNameToBody();
            info = new XmppRoomChatInfo();
            info.uid = userId;
            info.body = messageBody;
            info.roomJid = roomJId;

            XmppMessageBody xBody = BangApplication.getInstance().getGson().fromJson(messageBody,
                    XmppMessageBody.class);
            info.messageId = xBody.id;
            // isSend is 1 only when the sender nick equals this user's name exactly, marking the
            // message as the user's own; a different or missing sender gives 0.
            if (!TextUtils.isEmpty(fromUserName) && fromUserName.equals(userName)) {
                info.isSend = 1;
            } else {
                info.isSend = 0;
            }
            // 发送人
            info.from = fromUserName;
            // 链接状态为1
            info.status = 1;
            // 消息类型
            ChatMessageType type = ChatMessageType.getType(xBody.type);
            // Only the system type maps to record type 1; every other type, including unknown or
            // missing strings that resolve to UNKNOWN, maps to 0.
            switch (type) {
                case SYSTEM:
                    info.type = 1;
                    break;
                default:
                    info.type = 0;
                    break;
            }
            info.messageType = xBody.type;
            info.localTimeStamp = ChatService.getSystemTime();
            // 解析时间戳
            XmppBangTime bangTime = (XmppBangTime) message.getExtension("time", "jabber:client");

            // The remote time comes from the time extension when it carries a non-empty stamp;
            // otherwise it copies the local time, so both fields are set for every kept message.
            if ((bangTime != null) && !TextUtils.isEmpty(bangTime.getTimeStamp())) {
                info.remoteTimeStamp = Long.parseLong(bangTime.getTimeStamp());
            } else {
                info.remoteTimeStamp = info.localTimeStamp;
            }
        }
        return info;
    }

    /**
     * 分析收到的历史消息
     *
     * @param body 历史消息体
     */
    public XmppRoomChatInfo getHistoryMessage(String body) {
        XmppRoomChatInfo info = null;
        // An empty or null body yields null; otherwise the sender is the body's own name field,
        // compared exactly with userName to set isSend.
        if (!TextUtils.isEmpty(body)) {

            info = new XmppRoomChatInfo();
            info.uid = userId;
            info.body = body;
            info.roomJid = roomJId;
            XmppMessageBody xBody = BangApplication.getInstance().getGson().fromJson(body,
                    XmppMessageBody.class);
            info.messageId = xBody.id;

            if (userName.equals(xBody.name)) {
                info.isSend = 1;
            } else {
                info.isSend = 0;
            }
            info.status = 1;
            ChatMessageType type = ChatMessageType.getType(xBody.type);
            switch (type) {
                case SYSTEM:
                    info.type = 1;
                    break;
                default:
                    info.type = 0;
                    break;
            }
            info.from = xBody.name;
            info.messageType = xBody.type;
            // History bodies carry their own timestamp, which fills both time fields, whereas live
            // messages take the local time from ChatService.
            info.localTimeStamp = xBody.timestamp;
            info.remoteTimeStamp = xBody.timestamp;
        }
        return info;
    }
}
