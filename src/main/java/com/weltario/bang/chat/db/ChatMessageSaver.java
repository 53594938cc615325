package com.weltario.bang.chat.db;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.chat.bean.ChatMessage;
import com.weltario.bang.chat.bean.ChatMessageSubType;
import com.weltario.bang.chat.bean.ChatMessageType;
import com.weltario.bang.chat.bean.MemberJoinedMessageBody;
import com.weltario.bang.chat.provider.ChatContract;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.chat.util.MentionMatcher;
import com.weltario.bang.component.ChatGroupComponent;
import com.weltario.bang.component.ChatRoomComponents;
import com.weltario.bang.component.LiveTeachChatComponent;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.Gson;
import com.zentania.android.chat.fragment.QAChatFragment;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageSaver implements ParamKeys {

    private static final String TAG = ChatMessageSaver.class.getSimpleName();

    /**
     * Updates the stored row matching uid and messageId; returns null when no row changed,
     * otherwise the given uri.
     */
    public static Uri updateSentMessage(Context context, Uri uri, XmppRoomChatInfo message) {
        Logger.info(TAG, "  ");
        Logger.info(TAG, "  ");
        Logger.info(TAG, "  ");

        String where = ChatContract.MessageTable.MessageColumn.UID.getName() + " = ?  and "
                + ChatContract.MessageTable.MessageColumn.MESSAGE_ID.getName() + " = ? ";
        String[] selectionArgs = new String[]{String.valueOf(message.uid), message.messageId};
        ContentValues values = message.toUpdateLocalSendContentValues();

        // Only logs each value being written; it has no effect on the update.
        Iterator iter = values.valueSet().iterator();
        String key;
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            key = (String)entry.getKey();
            Object value = entry.getValue();
            Logger.verbose(TAG, "update ------> values  key:" + key + "   value: " + value);
        }
        int count = context.getContentResolver().update(uri, values, where, selectionArgs);
        if (count <= 0) {
            uri = null;
        }

        if (message.messageBody != null) {
            Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300bupdate  \u66f4\u65b0\u53d1\u9001\u6210\u529f\u7684   \u4fe1\u606f  " + message.messageBody.name + "    :" + message.messageBody.content);
        } else {
            Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300bupdate  \u66f4\u65b0\u53d1\u9001\u6210\u529f\u7684   \u4fe1\u606f  message.messageBody null!!!");
        }
        Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300bupdate  \u66f4\u65b0\u53d1\u9001\u6210\u529f\u7684   \u4fe1\u606f  \u00e5\u00df\u2202     " + uri);
        return uri;
    }

    /**
     * Returns the first row at uri, or null if the cursor is null or empty; closes the cursor.
     */
    public static XmppRoomChatInfo queryMessage(Context context, Uri uri) {
        XmppRoomChatInfo result = null;
        Cursor cursor = context.getContentResolver().query(uri,
                ChatContract.MessageTable.PROJECTION, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = XmppRoomChatInfo.fromCursor(cursor);
            }
            cursor.close();
        }

        return result;
    }


    public static ArrayList<XmppRoomChatInfo> queryMessagesAfter(Context context, String uid, String roomJId, String startTime) {

        StringBuilder sb = new StringBuilder();
        sb.append(ChatContract.MessageTable.MessageColumn.UID.getName()).append(" = ? and ");
        sb.append(ChatContract.MessageTable.MessageColumn.ROOM_JID.getName()).append(" = ? and ");
        // The remote timestamp comparison is strict, so a message exactly at startTime is left
        // out. The bound argument is a string, and the provider decides how it compares.
        sb.append(ChatContract.MessageTable.MessageColumn.REMOTE_TIMESTAMP.getName()).append(" > ?");

        String[] selectionArgs = new String[]{uid, roomJId, startTime};

        String sortOrder = ChatContract.MessageTable.MessageColumn.REMOTE_TIMESTAMP.getName() + " asc ";

        Cursor cursor = context.getContentResolver().query(ChatContract.MessageTable.CONTENT_URI2,
                ChatContract.MessageTable.PROJECTION,
                sb.toString(), selectionArgs, sortOrder);
        return XmppRoomChatInfo.listFromCursor(cursor);
    }

    public static ArrayList<XmppRoomChatInfo> queryMessagesAfterForRole(Context context, String uid, String roomJId, String startTime, ChatRoomComponents.ChatListType type, List<ChatGroupComponent.RoomTeacher> roomTeachers) {

        StringBuilder sb = new StringBuilder();
        sb.append(ChatContract.MessageTable.MessageColumn.UID.getName()).append(" = ? and ");
        sb.append(ChatContract.MessageTable.MessageColumn.ROOM_JID.getName()).append(" = ? and ");
        sb.append(ChatContract.MessageTable.MessageColumn.REMOTE_TIMESTAMP.getName()).append(" > ? ");

        // Teacher names are inlined into the SQL by appendRoleFilter, so only uid, room and start
        // time remain as bound arguments below.
        if (roomTeachers != null && roomTeachers.size() > 0) {
            appendRoleFilter(sb, type, roomTeachers);
        } else {
            // With no teachers known, a TEACHER list can have no matches, so an empty list is
            // returned without querying; other types fall through and see every message.
            if (type == ChatRoomComponents.ChatListType.TEACHER) {
                return new ArrayList<>();
            }
        }

        String[] selectionArgs = new String[]{uid, roomJId, startTime};

        String sortOrder = ChatContract.MessageTable.MessageColumn.REMOTE_TIMESTAMP.getName() + " asc ";

        Cursor cursor = context.getContentResolver().query(ChatContract.MessageTable.CONTENT_URI2,
                ChatContract.MessageTable.PROJECTION,
                sb.toString(), selectionArgs, sortOrder);
        return XmppRoomChatInfo.listFromCursor(cursor);
    }

    /**
     * Posts a video course status change: START_CLASS means running, END_CLASS and
     * VIDEO_CREATE_FINISH both mean stopped. Other subtypes do nothing.
     */
    private static void applyClassState(XmppMessageBody messageBody) {
        switch(messageBody.getSubType()) {
            case START_CLASS: {
                ChatEventPublisher.postVideoCourseStatusChange(true);
                break;
            }
            case END_CLASS: {
                ChatEventPublisher.postVideoCourseStatusChange(false);
                break;
            }
            case VIDEO_CREATE_FINISH: {
                ChatEventPublisher.postVideoCourseStatusChange(false);
                break;
            }
            default:
        }
    }

    /**
     * Returns true for RICHSYSTEM messages that should not be stored: the user's own join notice,
     * class and video state markers, unknown subtypes and one-to-one QA server markers. Every
     * other type returns false.
     */
    private static boolean isIgnorableMessage(XmppMessageBody messageBody, Gson gson, String selfUser) {
        boolean tmpLocalStorage = false;
        switch(messageBody.getType()) {
            case RICHSYSTEM: {
                switch(messageBody.getSubType()) {
                    case MEMBER_JOINED: {
                        MemberJoinedMessageBody bodyObject = gson.fromJson(messageBody.extra, MemberJoinedMessageBody.class);
                        // Throws if extra does not parse into a body, since bodyObject is used
                        // without a null check.
                        if (selfUser.equals(bodyObject.name)) {
                            return true;
                        }
                        break;
                    }
                    case UNKNOWN:
                    case VIDEO_CREATE_FINISH:
                    case START_CLASS:
                    case END_CLASS:
                        return true;
                    case QA_1TO1_START_SERVER:
                    case QA_1TO1_CLOSE_SERVER:
                        return true;
                    default:
                        return false;
                }
            }
            default:
                break;
        }

        return tmpLocalStorage;
    }

    public static void saveHistoryMessages(Context context, Message message, int uid, String selfUser, Gson gson) {
        if (message != null) {
            ChatMessage chatMessage = new ChatMessage(uid, selfUser, message);
            if (!chatMessage.isIgnore) {
                boolean forceStorage = false;
                String nickname = null;
                XmppUserChatRooms.UserChatRoom room = null;

                String userId = String.valueOf(uid);
                ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(context,
                        BangApplication.getInstance().getGson(), userId, chatMessage.roomJId, true);
                long roomCreateTime = 0;
                if (rooms != null && rooms.size() > 0) {
                    room = rooms.get(0);

                    switch (room.getRoomType()) {
                        case LIVE_TEACH:
                        case KNOWLEDGE:
                            forceStorage = true;
                            break;
                        default:
                            break;
                    }

                    // Assumes create_time parses to a non-null Date; a null result would throw
                    // here.
                    Date createTime = TimeFormatUtil.parseDate(room.create_time);
                    roomCreateTime = createTime.getTime();
                }

                // 获取群聊的昵称
                if (room != null) {
                    nickname = room.nickname;
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = ChatDbHelper.RoomHelper.getRoomNickname(context, userId, chatMessage.roomJId, gson);
                    }
                }

                try {
                    long roomTimeStamp = 0;
                    JSONArray bodyArray = new JSONArray(chatMessage.messageBody);
                    // An empty array writes nothing and posts no history event.
                    if (bodyArray != null && bodyArray.length() > 0) {

                        boolean isAtMe = false;
                        int unreadCount = 0;
                        XmppRoomChatInfo info2UnRead = null;
                        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                        int length = bodyArray.length();
                        for (int i = 0; i < length; i++) {
                            String jsonBody = bodyArray.optString(i);
                            // Empty entries are logged and skipped; they do not stop the rest of
                            // the array.
                            if (TextUtils.isEmpty(jsonBody)) {
                                Logger.info(TAG, "jsonBody null-------->" + bodyArray.get(i));
                            } else {
                                XmppRoomChatInfo newMessage = chatMessage.getHistoryMessage(jsonBody);
                                boolean isTeacher = false;
                                if (room != null) {
                                    // Messages the room reports as said by a teacher are not
                                    // stored here at all.
                                    isTeacher = room.isTeacherSaid(newMessage);
                                }
                                if (!isTeacher) {
                                    XmppMessageBody messageBody = newMessage.getXmppMessageBody();
                                    // roomTimeStamp is overwritten on every non-teacher message,
                                    // so the last-time update uses the timestamp of the last one
                                    // in array order, not the largest.
                                    roomTimeStamp = messageBody.timestamp;
                                    // Class state events are posted for every non-teacher message
                                    // in the history, before the age and duplicate checks, so old
                                    // start or end markers still fire.
                                    applyClassState(messageBody);

                                    // Messages older than the room's creation time are skipped
                                    // unless the room is LIVE_TEACH or KNOWLEDGE; with no matching
                                    // room roomCreateTime stays 0, so any positive timestamp
                                    // passes.
                                    if (roomTimeStamp > roomCreateTime || forceStorage) {
                                        // A message already stored under this user's id is treated
                                        // as a self-sent echo and only updated, so replayed
                                        // history does not insert duplicates.
                                        Uri uri = ChatDbHelper.MessageHelper.getSelfSendMessageUri(context, userId, messageBody.id);
                                        if (uri == null) {
                                            // Mention matching stops after the first hit; one
                                            // mention is enough to set the room's at-me flag once
                                            // after the loop.
                                            if (!isAtMe && "text".equals(messageBody.type)) {
                                                isAtMe = MentionMatcher.isMentioned(
                                                        messageBody.content, selfUser, nickname);
                                            }

                                            // Ignorable system messages are dropped after the
                                            // mention check but before insert, so they never count
                                            // toward unreadCount.
                                            if (isIgnorableMessage(messageBody, gson, selfUser)) {
                                                continue;
                                            }

                                            operations.add(ChatDatabaseOps.buildInsertOperation(context, newMessage));
                                            Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u539f\u6765\u6ca1\u6709\u53d1\u9001    \u9700\u8981\u63d2\u5165  ");
                                            // unreadCount counts every inserted message, but the
                                            // room unread update is only queued when at least one
                                            // of them needs it; info2UnRead ends up as the last
                                            // such message.
                                            unreadCount++;
                                            if (messageBody.isNeedUpdateUnRead()) {
                                                info2UnRead = newMessage;
                                            }
                                        } else {
                                            Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u539f\u6765\u5df2\u7ecf\u53d1\u9001    \u53ea\u9700\u66f4\u65b0  " + uri);
                                            operations.add(ChatDatabaseOps.buildUpdateLocalSendOperation(context, uri, newMessage));
                                        }
                                    }
                                }
                            }
                        }
                        // Room-level updates are appended after the message inserts so they run in
                        // the same batch once the messages are written.
                        if (isAtMe) {
                            operations.add(ChatDatabaseOps.buildSetAtMeOperation(context, userId, chatMessage.roomJId, isAtMe, gson));
                        }
                        if (roomTimeStamp > 0) {
                            operations.add(ChatDatabaseOps.buildUpdateLastTimeOperation(context, userId, chatMessage.roomJId, roomTimeStamp));
                        }
                        if (info2UnRead != null) {
                            operations.add(ChatDatabaseOps.buildUpdateRoomUnreadOperation(context, selfUser, info2UnRead, unreadCount, gson));
                        }

                        try {
                            // The whole batch is applied at once; the history event is posted only
                            // when it succeeds, and a failure is logged.
                            context.getContentResolver().applyBatch("com.weltario.bang.chat.provider.ChatProvider", operations);
                            ChatEventPublisher.postHistoryMessage(chatMessage.roomJId);
                        } catch (RemoteException e) {
                            Logger.info(TAG, "history batch failed for " + chatMessage.roomJId + ": " + e);
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            Logger.info(TAG, "history batch failed for " + chatMessage.roomJId + ": " + e);
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as saveHistoryMessages, but for already parsed bodies: it filters by room age,
     * dedupes against self-sent copies, queues inserts and room updates, applies one batch, and
     * posts a history event. An empty or null list does nothing.
     */
    public static void saveMessageBatch(Context context, final String roomJId, List<XmppMessageBody> messages, String uid, String selfUser, Gson gson) {
        if (messages != null && messages.size() > 0) {
            boolean forceStorage = false;
            String nickname = null;
            XmppUserChatRooms.UserChatRoom room = null;

            ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getVisibleUserRoomsByJid(context,
                    BangApplication.getInstance().getGson(), String.valueOf(uid), roomJId);
            long roomCreateTime = 0;
            if (rooms != null && rooms.size() > 0) {
                room = rooms.get(0);

                switch (room.getRoomType()) {
                    case LIVE_TEACH:
                    case KNOWLEDGE:
                        forceStorage = true;
                        break;
                    default:
                        break;
                }

                Date createTime = TimeFormatUtil.parseDate(room.create_time);
                roomCreateTime = createTime.getTime();
            }

            // 获取群聊的昵称
            if (room != null) {
                nickname = room.nickname;
                if (TextUtils.isEmpty(nickname)) {
                    nickname = ChatDbHelper.RoomHelper.getRoomNickname(context, String.valueOf(uid), roomJId, gson);
                }
            }

            long roomTimeStamp = 0;
            boolean isAtMe = false;
            int unreadCount = 0;
            XmppRoomChatInfo info2UnRead = null;
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (XmppMessageBody item : messages) {

                if (item == null) {
                    Logger.info(TAG, "jsonBody null-------->");
                } else {
                    XmppRoomChatInfo newMessage = XmppRoomChatInfo.fromXmppMessageBody(uid, selfUser, roomJId, item, gson);
                    // As in the history path, the last non-null message sets the room's last time.
                    roomTimeStamp = item.timestamp;
                    applyClassState(item);

                    // The same creation-time filter applies here; LIVE_TEACH and KNOWLEDGE rooms
                    // store everything.
                    if (roomTimeStamp > roomCreateTime || forceStorage) {
                        Uri uri = ChatDbHelper.MessageHelper.getSelfSendMessageUri(context, String.valueOf(uid), item.id);
                        if (uri == null) {
                            if (!isAtMe && "text".equals(item.type)) {
                                isAtMe = MentionMatcher.isMentioned(
                                        item.content, selfUser, nickname);
                            }

                            if (isIgnorableMessage(item, gson, selfUser)) {
                                continue;
                            }

                            operations.add(ChatDatabaseOps.buildInsertOperation(context, newMessage));
                            Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u539f\u6765\u6ca1\u6709\u53d1\u9001    \u9700\u8981\u63d2\u5165  ");
                            unreadCount++;
                            if (item.isNeedUpdateUnRead()) {
                                info2UnRead = newMessage;
                            }
                        } else {
                            Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u539f\u6765\u5df2\u7ecf\u53d1\u9001    \u53ea\u9700\u66f4\u65b0  " + uri);
                            operations.add(ChatDatabaseOps.buildUpdateLocalSendOperation(context, uri, newMessage));
                        }
                    }
                }
            }
            if (isAtMe) {
                operations.add(ChatDatabaseOps.buildSetAtMeOperation(context, String.valueOf(uid), roomJId, isAtMe, gson));
            }
            if (roomTimeStamp > 0) {
                operations.add(ChatDatabaseOps.buildUpdateLastTimeOperation(context, String.valueOf(uid), roomJId, roomTimeStamp));
            }
            if (info2UnRead != null) {
                operations.add(ChatDatabaseOps.buildUpdateRoomUnreadOperation(context, selfUser, info2UnRead, unreadCount, gson));
            }

            try {
                context.getContentResolver().applyBatch("com.weltario.bang.chat.provider.ChatProvider", operations);
                ChatEventPublisher.postHistoryMessage(roomJId);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores teacher messages for a room, skipping only the user's own join notice. There is no
     * age filter and no unread or at-me handling.
     */
    public static void saveTeacherMessages(Context context, XmppUserChatRooms.UserChatRoom room,
                                           List<LiveTeachChatComponent.TeacherMessage> messages,
                                           int uid, String selfUser, Gson gson) {
        if (room != null && messages != null && messages.size() != 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            String roomJid = room.getRoomJid();
            for (LiveTeachChatComponent.TeacherMessage message : messages) {
                XmppRoomChatInfo chatInfo = XmppRoomChatInfo.from(message, selfUser, uid, roomJid, gson);

                Uri uri = ChatDbHelper.MessageHelper.getSelfSendMessageUri(context, String.valueOf(uid), message.id);
                if (uri == null) {

                    switch (ChatMessageType.getType(message.type)) {
                        case RICHSYSTEM: {
                            switch (ChatMessageSubType.getType(message.subType)) {
                                case MEMBER_JOINED: {
                                    MemberJoinedMessageBody bodyObject = gson.fromJson(message.extra, MemberJoinedMessageBody.class);
                                    if (selfUser.equals(bodyObject.name)) {
                                        // continue goes to the next teacher message, skipping both
                                        // the insert and the update.
                                        continue;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    operations.add(ChatDatabaseOps.buildInsertOperation(context, chatInfo));
                    Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u539f\u6765\u6ca1\u6709\u53d1\u9001    \u9700\u8981\u63d2\u5165  ");
                } else {
                    operations.add(ChatDatabaseOps.buildUpdateLocalSendOperation(context, uri, chatInfo));
                }
            }

            try {
                context.getContentResolver().applyBatch("com.weltario.bang.chat.provider.ChatProvider", operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles one live message. A new message updates the mention flag, last time and unread count
     * before notifying listeners; an echo of the user's own message only updates the stored row.
     */
    public static void saveReceivedMessage(Context context, Message message, int uid, String selfUser, Gson gson) {
        if (message != null) {
            ChatMessage chatMessage = new ChatMessage(uid, selfUser, message);
            Logger.info(TAG, "handleMessage-----userName--->" + selfUser + "______toUserName--->" + chatMessage.toUserName);

            if (!chatMessage.isIgnore) {
                String roomNickname = ChatDbHelper.RoomHelper.getRoomNickname(context, String.valueOf(uid), chatMessage.roomJId, gson);
                XmppRoomChatInfo newMessage = chatMessage.getReceivedMessage();
                XmppMessageBody messageBody = newMessage.getXmppMessageBody();
                long roomTimeStamp = newMessage.remoteTimeStamp;
                Uri uri = ChatDbHelper.MessageHelper.getSelfSendMessageUri(context, String.valueOf(uid), messageBody.id);
                if (uri == null) {

                    switch (messageBody.getType()) {
                        case RICHSYSTEM: {
                            switch (messageBody.getSubType()) {
                                case MEMBER_JOINED: {
                                    MemberJoinedMessageBody bodyObject = gson.fromJson(messageBody.extra, MemberJoinedMessageBody.class);
                                    if (selfUser.equals(bodyObject.name)) {
                                        // The user's own join notice is not stored, and nothing is
                                        // posted for it.
                                        return;
                                    }
                                    break;
                                }
                                case START_CLASS:
                                case END_CLASS:
                                case VIDEO_CREATE_FINISH: {
                                    // Class state markers only post an event; they are never
                                    // stored.
                                    applyClassState(messageBody);
                                    return;
                                }
                                case QA_1TO1_START_SERVER: {
                                    return;
                                }
                                case QA_1TO1_CLOSE_SERVER: {
                                    // A closing QA server marker only notifies the room; it is not
                                    // stored.
                                    ChatEventPublisher.postQaChatServerClose(chatMessage.roomJId);
                                    return;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case TEXT: {
                            if (MentionMatcher.isMentioned(messageBody.content, selfUser, roomNickname)) {
                                ChatDbHelper.RoomHelper.setAtMe(context, String.valueOf(uid), chatMessage.roomJId, true, gson);
                            }
                            break;
                        }
                        case SYSTEM: {
                            // SYSTEM messages also trigger a room sync, and the message is still
                            // stored.
                            ChatServiceLauncher.startAction(context, "com.weltario.bang.chat.service.action.async_room");
                            break;
                        }
                    }
                    Uri inserted = ChatDbHelper.MessageHelper.insertMessage(context, newMessage);
                    Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u539f\u6765\u6ca1\u6709\u53d1\u9001    \u9700\u8981\u63d2\u5165  ");
                    if (messageBody.isNeedUpdateUnRead()) {
                        // The last time only moves for messages that also count as unread, and
                        // only when the remote timestamp is positive.
                        if (roomTimeStamp > 0) {
                            ChatDbHelper.RoomHelper.updateLastTime(context, String.valueOf(uid), chatMessage.roomJId, roomTimeStamp);
                        }
                        ChatDbHelper.RoomHelper.increaseUnreadCount(context, selfUser, newMessage, gson);
                    }

                    ChatEventPublisher.postReceivedMessage(chatMessage.roomJId, inserted);
                    ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper
                            .getUserRoomsByJid(context, gson, String.valueOf(uid), chatMessage.roomJId);
                    // Assumes queryUserRooms never returns null; only QA_CHAT rooms get the chat
                    // notification.
                    if (rooms.size() > 0) {
                        XmppUserChatRooms.UserChatRoom room = rooms.get(0);
                        if (room != null && room.getRoomType() == XmppUserChatRooms.RoomType.QA_CHAT) {
                            QAChatFragment.postChatNotification(chatMessage.roomJId, inserted);
                        }
                    }
                } else {
                    Logger.info(TAG, "\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300b\u539f\u6765\u5df2\u7ecf\u53d1\u9001    \u53ea\u9700\u66f4\u65b0  " + uri);
                    // The update may give back null when no row matched, and that null is what
                    // gets posted.
                    Uri updatedUri = updateSentMessage(context, uri, newMessage);
                    ChatEventPublisher.postMessageBack(chatMessage.roomJId, updatedUri);
                }
            }
        }
    }

    /**
     * Sets key to value in a JSON object string; null or empty input starts a new object.
     * Malformed input throws JSONException.
     */
    public static final String putJsonField(String jsonData, String key, String value) throws JSONException {
        JSONObject json;
        if (TextUtils.isEmpty(jsonData)) {
            json = new JSONObject();
        } else {
            json = new JSONObject(jsonData);
        }
        json.put(key, value);
        return json.toString();
    }


    public static final void appendRoleFilter(StringBuilder sb,
                                              ChatRoomComponents.ChatListType type, List<ChatGroupComponent.RoomTeacher> roomTeachers) {
        if (roomTeachers != null && roomTeachers.size() > 0) {
            sb.append(" and ").append(ChatContract.MessageTable.MessageColumn.PFROM.getName());
            // NORMAL excludes every teacher's messages from the result; any other list type keeps
            // only teacher messages.
            if (type == ChatRoomComponents.ChatListType.NORMAL) {
                sb.append(" not in (");
            } else {
                sb.append(" in (");
            }
            for (ChatGroupComponent.RoomTeacher t : roomTeachers) {
                // quotes are doubled so a user name cannot break out of the SQL literal
                sb.append("'").append(String.valueOf(t.userName).replace("'", "''")).append("',");
            }
            // Drops the trailing comma left by the loop; safe only because the guard above ensures
            // at least one teacher was appended, so the list is never empty.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
        }
    }

}
