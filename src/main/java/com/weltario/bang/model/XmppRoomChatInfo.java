/*
 * Models one group-chat message and converts it between the XMPP packet, the JSON body, a database
 * row and the view type the chat list draws it with. Incoming packets pass through
 * fromReceiveMessage or fromReceiveLocalExistMessage, outgoing ones through makeXmppMessagePacket
 * and makeSendMessage. The result is stored through toContentValues or
 * toUpdateLocalSendContentValues and read back by listFromCursor and fromCursor. The raw JSON
 * string in body is parsed lazily into the cached messageBody, and the name, avatar and view-type
 * helpers all read that cache. listFromCursor shares the last seen timestamp with ChatHelper, so
 * the five-minute time tags continue across successive loads.
 */
package com.weltario.bang.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.weltario.bang.AppConstants;
import com.weltario.bang.BangApplication;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.weltario.bang.chat.bean.DeliveryXExtension;
import com.weltario.bang.chat.message.ChatMessageViews.MessageViewType;
import com.weltario.bang.chat.provider.ChatContract.MessageTable;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.component.LiveTeachChatComponent;
import com.weltario.bang.util.CommonUtil;
import com.google.gson.Gson;
import com.evnera.develop.log.Logger;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.Message;

public class XmppRoomChatInfo implements Serializable {
    private final static String TAG = XmppRoomChatInfo.class.getSimpleName();

    /**
     * Row id read back from the database; toContentValues does not write it.
     */
    public int _id;

    public int uid;

    public String messageId;

    public String packetId;

    public String roomJid;

    public String fromJid;

    public String from;

    public String toJid;

    public String to;

    /**
     * Direction of the message: SEND_FROM_CLIENT (1) for the current user's own messages,
     * otherwise SEND_FROM_SERVER (0). getItemViewType compares it with the literal 1.
     */
    public int isSend;

    public int isPlayed = 0;

    /**
     * Raw JSON text of the message body. getXmppMessageBody parses it on demand.
     */
    public String body;

    public String nickName;

    /**
     * One of the STATUS_* values. Received messages are stored as STATUS_SUCCESS and messages
     * being sent as STATUS_SENDING.
     */
    public int status;

    /**
     * TYPE_MESSAGE or TYPE_SYSTEM. Only from(TeacherMessage) ever sets TYPE_SYSTEM.
     */
    public int type;

    /**
     * Body type string, such as "text", "audio" or "image", copied from the parsed body;
     * isNeedFiltered tests it.
     */
    public String messageType;

    public long localTimeStamp;

    public long remoteTimeStamp;

    /**
     * Formatted day-time label shown above a message. listFromCursor fills it when the gap to the
     * previous message is at least five minutes.
     */
    public String tag;

    private static final long serialVersionUID = -6429589667658061749L;

    public static final int TYPE_MESSAGE = 0;

    public static final int TYPE_SYSTEM = 1;

    public static final int STATUS_NO_READ = 0;

    public static final int STATUS_SUCCESS = 1;

    public static final int STATUS_SENDING = 2;

    public static final int STATUS_SEND_FAIL = 3;

    public static final int STATUS_UPLOAD_FAIL = 4;

    public static final int SEND_FROM_SERVER = 0;

    public static final int SEND_FROM_CLIENT = 1;

    public boolean isChecked;

    /**
     * Parsed form of body, cached by getXmppMessageBody. It must be reset to null if body changes,
     * or the old parse keeps being returned.
     */
    public XmppMessageBody messageBody;

    /**
     * Returns the cached parse when present. Otherwise it first builds a fallback whose content is
     * the raw body, then replaces it with the Gson parse. A parse exception therefore leaves the
     * fallback, which wraps plain text. A null or empty body makes Gson return null, so null is
     * cached and the parse is retried on the next call.
     */
    public XmppMessageBody getXmppMessageBody() {
        if (messageBody != null) {
            return messageBody;
        }

        messageBody = new XmppMessageBody();
        messageBody.content = body;

        try {
            Gson gson = BangApplication.getInstance().getGson();
            messageBody = gson.fromJson(body, XmppMessageBody.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("Parse message body Exception", e);
        }

        return messageBody;
    }

    /**
     * True when toJid exactly equals the given name; the comparison is case-sensitive and fails
     * with an exception if toJid is null.
     */
    public boolean isFromCurUser(String curUserName) {
        return toJid.equals(curUserName);
    }

    /**
     * Returns the parsed body's name; the receive factories overwrite this name with the nickname
     * taken from the sender's resource part.
     */
    public String getName() {
        messageBody = getXmppMessageBody();
        if (messageBody != null) {
            return messageBody.name;
        }

        return "";
    }

    /**
     * Prefers the body's nickname and falls back to its name when the nickname is null or empty.
     * Returns "" only when the body could not be parsed at all.
     */
    public String getShowName() {
        messageBody = getXmppMessageBody();

        if (messageBody != null) {
            return TextUtils.isEmpty(messageBody.nickname) ? messageBody.name : messageBody.nickname;
        }

        return "";
    }

    public String getAvatarIconUrl() {
        String subname = null;
        try {
            if (from.indexOf("/") > 0) {
                subname = from.split("/")[1];
                subname = URLEncoder.encode(subname)
                        + ".png";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return subname;
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal when their messageIds match; TextUtils.equals treats two null ids
        // as equal.
        if (o instanceof XmppRoomChatInfo || o == this) {
            return TextUtils.equals(((XmppRoomChatInfo) o).messageId, messageId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null id into "null", so every message without an id shares one
        // hash, consistent with equals treating null ids as equal.
        return String.valueOf(messageId).hashCode();
    }

    /**
     * Full row for insertion, including both timestamps and the time tag; _id is left to the
     * database.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(MessageTable.MessageColumn.UID.getName(), uid);
        values.put(MessageTable.MessageColumn.MESSAGE_ID.getName(), messageId);
        values.put(MessageTable.MessageColumn.MESSAGE_TYPE.getName(), messageType);
        values.put(MessageTable.MessageColumn.PACKET_ID.getName(), packetId);
        values.put(MessageTable.MessageColumn.ROOM_JID.getName(), roomJid);
        values.put(MessageTable.MessageColumn.FROM_JID.getName(), fromJid);
        values.put(MessageTable.MessageColumn.PFROM.getName(), from);
        values.put(MessageTable.MessageColumn.TO_JID.getName(), toJid);
        values.put(MessageTable.MessageColumn.PTO.getName(), to);
        values.put(MessageTable.MessageColumn.BODY.getName(), body);
        values.put(MessageTable.MessageColumn.NICK_NAME.getName(), nickName);
        values.put(MessageTable.MessageColumn.STATUS.getName(), status);
        values.put(MessageTable.MessageColumn.TYPE.getName(), type);
        values.put(MessageTable.MessageColumn.IS_SEND.getName(), isSend);
        values.put(MessageTable.MessageColumn.IS_PLAYED.getName(), isPlayed);
        values.put(MessageTable.MessageColumn.REMOTE_TIMESTAMP.getName(), remoteTimeStamp);
        values.put(MessageTable.MessageColumn.LOCAL_TIMESTAMP.getName(), localTimeStamp);
        values.put(MessageTable.MessageColumn.TIME_TAG.getName(), tag);

        return values;
    }

    /**
     * Same columns as toContentValues but without the local and remote timestamps and the time
     * tag. An update with these values keeps the timestamps and tag already stored in the row.
     */
    public ContentValues toUpdateLocalSendContentValues() {
        ContentValues values = new ContentValues();

        values.put(MessageTable.MessageColumn.UID.getName(), uid);
        values.put(MessageTable.MessageColumn.MESSAGE_ID.getName(), messageId);
        values.put(MessageTable.MessageColumn.MESSAGE_TYPE.getName(), messageType);
        values.put(MessageTable.MessageColumn.PACKET_ID.getName(), packetId);
        values.put(MessageTable.MessageColumn.ROOM_JID.getName(), roomJid);
        values.put(MessageTable.MessageColumn.FROM_JID.getName(), fromJid);
        values.put(MessageTable.MessageColumn.PFROM.getName(), from);
        values.put(MessageTable.MessageColumn.TO_JID.getName(), toJid);
        values.put(MessageTable.MessageColumn.PTO.getName(), to);
        values.put(MessageTable.MessageColumn.BODY.getName(), body);
        values.put(MessageTable.MessageColumn.NICK_NAME.getName(), nickName);
        values.put(MessageTable.MessageColumn.STATUS.getName(), status);
        values.put(MessageTable.MessageColumn.TYPE.getName(), type);
        values.put(MessageTable.MessageColumn.IS_SEND.getName(), isSend);
        values.put(MessageTable.MessageColumn.IS_PLAYED.getName(), isPlayed);

        return values;
    }

    /**
     * Reads every row in cursor order and closes the cursor, so callers must not use it
     * afterwards. A null cursor gives an empty list, and an empty cursor leaves the shared
     * timestamp unchanged.
     */
    public static ArrayList<XmppRoomChatInfo> listFromCursor(Cursor cursor) {
        ArrayList<XmppRoomChatInfo> list = new ArrayList<XmppRoomChatInfo>();
        // The comparison starts from the timestamp saved by the previous load, so the first row of
        // a new page is tagged only if it is five minutes or more away from the last message
        // already shown.
        long lastTimestamp = ChatHelper.getLastTimestamp();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    XmppRoomChatInfo roomChatInfo = fromCursor(cursor);
                    // a new time tag when five minutes or more lie between two messages
                    if (Math.abs(roomChatInfo.remoteTimeStamp - lastTimestamp) >= 300000L) {
                        roomChatInfo.tag = CommonUtil.formatDayTime(roomChatInfo.remoteTimeStamp);
                    }
                    lastTimestamp = roomChatInfo.remoteTimeStamp;
                    list.add(roomChatInfo);

                    cursor.moveToNext();
                }

                // Save the last timestamp for the next time tag
                ChatHelper.setLastTimestamp(lastTimestamp);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Reads columns by the fixed indexes in MessageColumn, so the cursor's projection must list
     * the columns in that order. The cursor must already sit on a row, and the body is parsed here
     * so later view code finds the cache filled.
     */
    public static XmppRoomChatInfo fromCursor(Cursor cursor) {
        XmppRoomChatInfo roomChatInfo = new XmppRoomChatInfo();

        roomChatInfo._id = cursor.getInt(MessageTable.MessageColumn.ID.getIndex());
        roomChatInfo.body = cursor.getString(MessageTable.MessageColumn.BODY.getIndex());
        roomChatInfo.from = cursor.getString(MessageTable.MessageColumn.PFROM.getIndex());
        roomChatInfo.fromJid = cursor.getString(MessageTable.MessageColumn.FROM_JID.getIndex());
        roomChatInfo.isPlayed = cursor.getInt(MessageTable.MessageColumn.IS_PLAYED.getIndex());
        roomChatInfo.isSend = cursor.getInt(MessageTable.MessageColumn.IS_SEND.getIndex());
        roomChatInfo.localTimeStamp = cursor.getLong(MessageTable.MessageColumn.LOCAL_TIMESTAMP
                .getIndex());
        roomChatInfo.messageId = cursor.getString(MessageTable.MessageColumn.MESSAGE_ID.getIndex());
        roomChatInfo.messageType = cursor.getString(MessageTable.MessageColumn.MESSAGE_TYPE
                .getIndex());
        roomChatInfo.nickName = cursor.getString(MessageTable.MessageColumn.NICK_NAME.getIndex());
        roomChatInfo.packetId = cursor.getString(MessageTable.MessageColumn.PACKET_ID.getIndex());
        roomChatInfo.remoteTimeStamp = cursor.getLong(MessageTable.MessageColumn.REMOTE_TIMESTAMP
                .getIndex());
        roomChatInfo.roomJid = cursor.getString(MessageTable.MessageColumn.ROOM_JID.getIndex());
        roomChatInfo.status = cursor.getInt(MessageTable.MessageColumn.STATUS.getIndex());
        roomChatInfo.to = cursor.getString(MessageTable.MessageColumn.PTO.getIndex());
        roomChatInfo.toJid = cursor.getString(MessageTable.MessageColumn.TO_JID.getIndex());
        roomChatInfo.type = cursor.getInt(MessageTable.MessageColumn.TYPE.getIndex());
        roomChatInfo.uid = cursor.getInt(MessageTable.MessageColumn.UID.getIndex());
        roomChatInfo.messageBody = roomChatInfo.getXmppMessageBody();
        roomChatInfo.tag = cursor.getString(MessageTable.MessageColumn.TIME_TAG.getIndex());
        return roomChatInfo;
    }

    /**
     * Builds a stored record from an incoming group-chat packet. It returns null when the body
     * cannot be parsed as JSON, and then no other field is examined.
     */
    public static XmppRoomChatInfo fromReceiveMessage(int uid, Message message, Gson gson) {
        XmppRoomChatInfo roomChatInfo = null;
        String messageBody = message.getBody();

        XmppMessageBody xmppMessageBody = null;
        try {
            xmppMessageBody = gson.fromJson(messageBody, XmppMessageBody.class);
        } catch (Exception e) {
            Logger.error(TAG, "Error: xmpp message body is not a json format; " + e.getMessage());
            e.printStackTrace();
        }

        String from = message.getFrom();
        String groupChatId = "";
        if (from.indexOf("/") > 0) {
            groupChatId = from.split("/")[0];
        } else {
            groupChatId = from;
        }
        // The sender nickname is the text after the first slash. The room part above also accepts
        // a from without a slash, and then the sender nickname is empty.
        String fromUserNickname = from.split("/").length > 1 ? from.split("/")[1] : "";

        // For to "alice@host/phone", toUid is "alice@host" and the current user's nickname is
        // "alice", the text before the first "@".
        String to = message.getTo();
        String toUid = "";
        if (to.indexOf("/") > 0) {
            toUid = to.split("/")[0];
        } else {
            toUid = to;
        }
        String currentUserNickname = to.split("@")[0];

        if (xmppMessageBody != null) {
            // The sender nickname replaces the body's name, and the body is re-serialized below,
            // so the stored JSON carries the nickname even when the sender's JSON did not.
            xmppMessageBody.name = fromUserNickname;

            roomChatInfo = new XmppRoomChatInfo();

            roomChatInfo.uid = uid;
            roomChatInfo.messageId = xmppMessageBody.id;
            roomChatInfo.packetId = message.getPacketID();

            roomChatInfo.roomJid = groupChatId;
            roomChatInfo.fromJid = groupChatId;
            roomChatInfo.from = from;
            roomChatInfo.toJid = toUid;
            roomChatInfo.to = to;
            // The message counts as the user's own when the sender nickname equals the local part
            // of the recipient, ignoring case. With "alice" on both sides it becomes
            // SEND_FROM_CLIENT.
            if (currentUserNickname.equalsIgnoreCase(fromUserNickname)) {
                roomChatInfo.isSend = XmppRoomChatInfo.SEND_FROM_CLIENT;
            } else {
                roomChatInfo.isSend = XmppRoomChatInfo.SEND_FROM_SERVER;
            }
            roomChatInfo.body = gson.toJson(xmppMessageBody);
            roomChatInfo.nickName = "";
            roomChatInfo.status = XmppRoomChatInfo.STATUS_SUCCESS;
            roomChatInfo.type = XmppRoomChatInfo.TYPE_MESSAGE;
            roomChatInfo.messageType = xmppMessageBody.type;

            // local timestamp in current phone
            roomChatInfo.localTimeStamp = ChatService.getSystemTime();
            // Chooses the remote time in order: the "jabber:x:delay" stamp via
            // ChatHelper.parseTimestamp, then the numeric "time" extension, then the local time.
            // If any step throws, the error is logged and remoteTimeStamp keeps its default of 0.
            try {
                DeliveryXExtension delay = (DeliveryXExtension) message
                        .getExtension("x", "jabber:x:delay");

                if (delay != null && !TextUtils.isEmpty(delay.getStamp())) {
                    roomChatInfo.remoteTimeStamp = ChatHelper.parseTimestamp(delay.getStamp());
                    Logger.error(TAG, xmppMessageBody.content + " \t\t\t\troomChatInfo.remoteTimeStamp   "
                            + roomChatInfo.remoteTimeStamp);

                } else {

                    XmppBangTime xmppBangTime = (XmppBangTime) message.getExtension("time",
                            "jabber:client");
                    if (xmppBangTime != null && !TextUtils.isEmpty(xmppBangTime.getTimeStamp())) {
                        roomChatInfo.remoteTimeStamp = Long.parseLong(xmppBangTime.getTimeStamp());

                    } else {
                        roomChatInfo.remoteTimeStamp = roomChatInfo.localTimeStamp;
                    }
                }
            } catch (Exception e) {
                Logger.error(AppConstants.XMPP_LOG_PREFIX + "Error: bang time , " + e.getMessage());
            }
        }

        return roomChatInfo;
    }

    /**
     * Maps the same fields as fromReceiveMessage and likewise returns null for a non-JSON body. It
     * sets neither timestamp, so both stay 0, and it leaves tag unset.
     */
    public static XmppRoomChatInfo fromReceiveLocalExistMessage(int uid, Message message,
                                                                Gson gson) {
        XmppRoomChatInfo roomChatInfo = null;
        String messageBody = message.getBody();

        XmppMessageBody xmppMessageBody;
        try {
            xmppMessageBody = gson.fromJson(messageBody, XmppMessageBody.class);
        } catch (Exception e) {
            Logger.error(TAG, "Error: xmpp message body is not a json format; " + e.getMessage());
            xmppMessageBody = null;
            e.printStackTrace();
        }

        String from = message.getFrom();
        String groupChatId = "";
        if (from.indexOf("/") > 0) {
            groupChatId = from.split("/")[0];
        } else {
            groupChatId = from;
        }
        String fromUserNickname = from.split("/").length > 1 ? from.split("/")[1] : "";

        String to = message.getTo();
        String toUid = "";
        if (to.indexOf("/") > 0) {
            toUid = to.split("/")[0];
        } else {
            toUid = to;
        }
        String currentUserNickname = to.split("@")[0];

        // xmppMessageBody from message, maybe is null
        if (xmppMessageBody != null) {
            xmppMessageBody.name = fromUserNickname;

            roomChatInfo = new XmppRoomChatInfo();

            roomChatInfo.uid = uid;
            roomChatInfo.messageId = xmppMessageBody.id;
            roomChatInfo.packetId = message.getPacketID();

            roomChatInfo.roomJid = groupChatId;
            roomChatInfo.fromJid = groupChatId;
            roomChatInfo.from = from;
            roomChatInfo.toJid = toUid;
            roomChatInfo.to = to;
            if (currentUserNickname.equalsIgnoreCase(fromUserNickname)) {
                roomChatInfo.isSend = XmppRoomChatInfo.SEND_FROM_CLIENT;
            } else {
                roomChatInfo.isSend = XmppRoomChatInfo.SEND_FROM_SERVER;
            }
            roomChatInfo.body = gson.toJson(xmppMessageBody);
            roomChatInfo.nickName = "";
            roomChatInfo.status = XmppRoomChatInfo.STATUS_SUCCESS;
            roomChatInfo.type = XmppRoomChatInfo.TYPE_MESSAGE;
            roomChatInfo.messageType = xmppMessageBody.type;
        }

        return roomChatInfo;
    }

    /**
     * Builds the local record for a message the user is sending. The uid string must parse as an
     * int, or Integer.parseInt throws NumberFormatException.
     */
    public static XmppRoomChatInfo makeSendMessage(String uid, Message message, String messageBody,
                                                   Gson gson) {
        XmppRoomChatInfo roomChatInfo = null;
        XmppMessageBody xmppMessageBody;

        try {
            xmppMessageBody = gson.fromJson(messageBody, XmppMessageBody.class);
        } catch (Exception e) {
            Logger.error(TAG, "Error: xmpp message body is not a json format; " + e.getMessage());
            xmppMessageBody = null;
            e.printStackTrace();
        }

        String from = "";
        if (message.getFrom().indexOf("/") > 0) {
            from = message.getFrom().split("/")[0];
        } else {
            from = message.getFrom();
        }

        String to = "";
        if (message.getTo().indexOf("/") > 0) {
            to = message.getTo().split("/")[0];
        } else {
            to = message.getTo();
        }

        if (xmppMessageBody != null) {
            roomChatInfo = new XmppRoomChatInfo();

            roomChatInfo.uid = Integer.parseInt(uid);
            roomChatInfo.messageId = xmppMessageBody.id;
            roomChatInfo.packetId = message.getPacketID();

            // The directions are reversed compared with received messages: roomJid and fromJid
            // hold the bare recipient room, and toJid and to hold the bare sender. from holds the
            // body's name, not an address.
            roomChatInfo.roomJid = to;
            roomChatInfo.fromJid = to;
            roomChatInfo.from = xmppMessageBody.name;
            roomChatInfo.toJid = from;
            roomChatInfo.to = from;
            roomChatInfo.isSend = XmppRoomChatInfo.SEND_FROM_CLIENT;
            // The body string is stored exactly as given rather than re-serialized, so its
            // formatting is kept.
            roomChatInfo.body = messageBody;
            roomChatInfo.nickName = "";
            roomChatInfo.status = XmppRoomChatInfo.STATUS_SENDING;
            roomChatInfo.type = XmppRoomChatInfo.TYPE_MESSAGE;
            roomChatInfo.messageType = xmppMessageBody.type;

            // local timestamp in current phone
            roomChatInfo.localTimeStamp = ChatService.getSystemTime();
            // The remote time equals the local time until the server reports otherwise;
            // ChatHelper.stampRoomChatInfo receives the record only after both are set.
            roomChatInfo.remoteTimeStamp = roomChatInfo.localTimeStamp;

            ChatHelper.stampRoomChatInfo(roomChatInfo);
        }

        return roomChatInfo;
    }

    /**
     * Builds a record from an already parsed body and returns null if the body is null. roomJid,
     * fromJid and toJid all hold targetUserJid, and to holds currentUserJid. uid must parse as an
     * int.
     */
    public static XmppRoomChatInfo fromXmppMessageBody(String uid, String currentUserJid,
                                                       String targetUserJid, XmppMessageBody xmppMessageBody, Gson gson) {
        XmppRoomChatInfo roomChatInfo = null;

        if (null == xmppMessageBody) {
            return roomChatInfo;
        }

        String from = xmppMessageBody.name;
        roomChatInfo = new XmppRoomChatInfo();

        roomChatInfo.uid = Integer.parseInt(uid);
        roomChatInfo.messageId = xmppMessageBody.id;

        roomChatInfo.roomJid = targetUserJid;
        roomChatInfo.fromJid = targetUserJid;
        roomChatInfo.from = from;
        roomChatInfo.toJid = targetUserJid;
        roomChatInfo.to = currentUserJid;
        // Ownership is decided by comparing the whole current-user JID with the body's name,
        // ignoring case. The socket-based factories instead compare only nicknames.
        if (currentUserJid.equalsIgnoreCase(from)) {
            roomChatInfo.isSend = XmppRoomChatInfo.SEND_FROM_CLIENT;
        } else {
            roomChatInfo.isSend = XmppRoomChatInfo.SEND_FROM_SERVER;
        }
        roomChatInfo.body = gson.toJson(xmppMessageBody);
        roomChatInfo.nickName = xmppMessageBody.nickname;
        roomChatInfo.status = XmppRoomChatInfo.STATUS_SUCCESS;
        roomChatInfo.type = XmppRoomChatInfo.TYPE_MESSAGE;
        roomChatInfo.messageType = xmppMessageBody.type;

        // Both timestamps come from the body itself, so no device clock is read here.
        roomChatInfo.localTimeStamp = xmppMessageBody.timestamp;
        roomChatInfo.remoteTimeStamp = xmppMessageBody.timestamp;

        ChatHelper.stampRoomChatInfo(roomChatInfo);

        return roomChatInfo;
    }

    /**
     * The packet is always of type groupchat. The body string is set unchanged, so it must already
     * be the JSON the receive factories expect.
     */
    public static Message makeXmppMessagePacket(String _messageBody, String targetUserJid,
                                                String currentUserJid) {
        Message message = new Message();
        message.setType(Message.Type.groupchat);

        message.setTo(targetUserJid);
        message.setFrom(currentUserJid);

        // set message body
        message.setBody(_messageBody);

        return message;
    }

    /**
     * Wraps a teacher message as a record. It sets no packetId, fromJid, toJid, to or tag, and uid
     * is stored without any parsing.
     */
    public static XmppRoomChatInfo from(LiveTeachChatComponent.TeacherMessage teacherMessage,
                                        String currentUserNickname, int uid, String currentRoomJid, Gson gson) {
        XmppRoomChatInfo xmppRoomChatInfo = new XmppRoomChatInfo();
        xmppRoomChatInfo.uid = uid;
        xmppRoomChatInfo.body = gson.toJson(teacherMessage);

        xmppRoomChatInfo.roomJid = currentRoomJid;
        xmppRoomChatInfo.messageId = teacherMessage.id;
        xmppRoomChatInfo.from = teacherMessage.name;

        // The message counts as the user's own when the teacher message's name equals the given
        // nickname, ignoring case.
        if (currentUserNickname.equalsIgnoreCase(teacherMessage.name)) {
            xmppRoomChatInfo.isSend = SEND_FROM_CLIENT;
        } else {
            xmppRoomChatInfo.isSend = SEND_FROM_SERVER;
        }

        xmppRoomChatInfo.status = STATUS_SUCCESS;
        ChatMessageType chatMessageType = ChatMessageType.getType(teacherMessage.type);
        // Only the SYSTEM chat type maps to TYPE_SYSTEM; every other type, rich system messages
        // included, becomes TYPE_MESSAGE.
        switch (chatMessageType) {
            case SYSTEM:
                xmppRoomChatInfo.type = TYPE_SYSTEM;
                break;
            default:
                xmppRoomChatInfo.type = TYPE_MESSAGE;
                break;
        }

        xmppRoomChatInfo.messageType = teacherMessage.type;

        xmppRoomChatInfo.localTimeStamp = teacherMessage.timestamp;
        xmppRoomChatInfo.remoteTimeStamp = teacherMessage.timestamp;
        return xmppRoomChatInfo;
    }

    /**
     * True for any messageType other than "text", "audio" or "image", including null.
     */
    public boolean isNeedFiltered() {
        return !("text".equals(messageType)
                || "audio".equals(messageType)
                || "image".equals(messageType));
    }

    /**
     * Returns the enum ordinal as the adapter's view type. Reordering MessageViewType
     * therefore changes these numbers. Unmatched types stay UNKNOWN_LEFT.
     */
    public int getItemViewType(XmppUserChatRooms.RoomType roomType) {
        MessageViewType chatMessageViewType = MessageViewType.UNKNOWN_LEFT;

        XmppMessageBody messageBody = getXmppMessageBody();
        // self means the message is the user's own (SEND_FROM_CLIENT), and it selects the
        // right-aligned variant for text, image, audio and GIF messages. System messages have a
        // single layout.
        boolean self = isSend == 1;

        ChatMessageType chatMessageType = messageBody.getType();
        switch (chatMessageType) {
            case TEXT:
                chatMessageViewType = self ? MessageViewType.TEXT_RIGHT
                        : MessageViewType.TEXT_LEFT;
                break;
            case IMAGE:
                chatMessageViewType = self ? MessageViewType.IMAGE_RIGHT
                        : MessageViewType.IMAGE_LEFT;
                break;
            case AUDIO:
                chatMessageViewType = self ? MessageViewType.AUDIO_RIGHT
                        : MessageViewType.AUDIO_LEFT;
                break;
            case GIF:
                chatMessageViewType = self ? MessageViewType.GIF_RIGHT
                        : MessageViewType.GIF_LEFT;
                break;
            case SYSTEM:
                chatMessageViewType = MessageViewType.SYSTEM;
                break;
            // Rich system messages default to RICH_SYSTEM. Only the MEMBER_JOINED subtype is
            // refined, to a simple style in LIVE_VIDEO_TEACH and LIVE_TEACH rooms and to
            // RICH_SYSTEM_MEMBER_JOINED elsewhere.
            case RICHSYSTEM:
                chatMessageViewType = MessageViewType.RICH_SYSTEM;
                switch (messageBody.getSubType()) {

                    case MEMBER_JOINED:
                        if (roomType == XmppUserChatRooms.RoomType.LIVE_VIDEO_TEACH || roomType == XmppUserChatRooms.RoomType.LIVE_TEACH) {
                            chatMessageViewType = MessageViewType.MEMBER_JOINED_SIMPLE_STYLE;
                        } else {
                            chatMessageViewType = MessageViewType.RICH_SYSTEM_MEMBER_JOINED;
                        }
                        break;
                }
                break;
            default:
                break;
        }

        return chatMessageViewType.ordinal();
    }
}
