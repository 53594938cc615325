package com.weltario.bang.chat.db;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.weltario.bang.chat.provider.ChatContract.MessageTable;
import com.weltario.bang.chat.provider.ChatContract.RoomTable;
import com.weltario.bang.chat.provider.ChatContract.RoomTable.RoomColumn;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.google.gson.Gson;

/**
 * The chat database writes of a received batch as ContentProviderOperations, so that
 * ChatMessageSaver applies them in one applyBatch. They do what ChatDbHelper's single writes do
 * (insertMessage, updateLocalSendMessage, setAtMe, updateLastTime, increaseUnreadCount); the room
 * ones read the room's stored config when they are built. A room that is not stored yields an
 * operation that matches no row.
 */
public class ChatDatabaseOps {
    private static final String ROOM_WHERE = RoomColumn.UID.getName() + " = ? and " + RoomColumn.ROOM_JID.getName() + " = ? ";

    public static ContentProviderOperation buildInsertOperation(Context context, XmppRoomChatInfo message) {
        return ContentProviderOperation.newInsert(MessageTable.CONTENT_URI2).withValues(message.toContentValues()).build();
    }

    /** Rewrites the locally sent copy (same uid and message id) with the server's version. */
    public static ContentProviderOperation buildUpdateLocalSendOperation(Context context, Uri uri, XmppRoomChatInfo message) {
        return ContentProviderOperation.newUpdate(uri)
                .withSelection(MessageTable.MessageColumn.UID.getName() + " = ? and "
                                + MessageTable.MessageColumn.MESSAGE_ID.getName() + " = ? ",
                        new String[]{String.valueOf(message.uid), message.messageId})
                .withValues(message.toUpdateLocalSendContentValues())
                .build();
    }

    public static ContentProviderOperation buildSetAtMeOperation(Context context, String uid, String roomJid, boolean isAtMe, Gson gson) {
        XmppUserChatRooms.UserChatRoom room = readRoom(context, uid, roomJid, gson);
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(RoomTable.CONTENT_URI3)
                .withSelection(ROOM_WHERE, new String[]{uid, roomJid});
        if (room != null) {
            room.isAtMe = isAtMe;
            builder.withValue(RoomColumn.ROOM_CONFIG.getName(), gson.toJson(room));
        } else {
            builder.withValue(RoomColumn.ROOM_JID.getName(), roomJid);
        }
        return builder.build();
    }

    public static ContentProviderOperation buildUpdateLastTimeOperation(Context context, String uid, String roomJid, long time) {
        return ContentProviderOperation.newUpdate(RoomTable.CONTENT_URI3)
                .withSelection(ROOM_WHERE, new String[]{uid, roomJid})
                .withValue(RoomColumn.LAST_TIME.getName(), time)
                .build();
    }

    /**
     * The room of lastMessage gets it as its last message and unreadCount more unread messages,
     * as increaseUnreadCount does for one.
     */
    public static ContentProviderOperation buildUpdateRoomUnreadOperation(Context context, String userName,
                                                                         XmppRoomChatInfo lastMessage, int unreadCount, Gson gson) {
        String uid = String.valueOf(lastMessage.uid);
        XmppUserChatRooms.UserChatRoom room = readRoom(context, uid, lastMessage.roomJid, gson);
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(RoomTable.CONTENT_URI3)
                .withSelection(ROOM_WHERE, new String[]{uid, lastMessage.roomJid});
        if (room != null) {
            room.setXmppMessageBody(gson, lastMessage.body);
            room.sendTime = lastMessage.remoteTimeStamp;
            room.noReadsCount += unreadCount;
            builder.withValues(room.getXmppRoom(uid, userName, gson).toContentValues());
        } else {
            builder.withValue(RoomColumn.ROOM_JID.getName(), lastMessage.roomJid);
        }
        return builder.build();
    }

    private static XmppUserChatRooms.UserChatRoom readRoom(Context context, String uid, String roomJid, Gson gson) {
        Cursor cursor = context.getContentResolver().query(RoomTable.CONTENT_URI3, RoomTable.PROJECTION,
                ROOM_WHERE, new String[]{uid, roomJid}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return gson.fromJson(cursor.getString(RoomColumn.ROOM_CONFIG.getIndex()), XmppUserChatRooms.UserChatRoom.class);
        } finally {
            cursor.close();
        }
    }
}
