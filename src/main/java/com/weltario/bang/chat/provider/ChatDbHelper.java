/*
 * Keeps chat rooms and chat messages in a local SQLite database and reads and changes them for the
 * rest of the app. The outer class is the SQLiteOpenHelper that creates and upgrades the room and
 * message tables. The two nested static helpers never touch a SQLiteDatabase directly; they go
 * through the ContentResolver, using RoomTable.CONTENT_URI3 and MessageTable.CONTENT_URI2.
 * MessageHelper inserts messages, moves their STATUS column between small integer values and reads
 * message lists per user and room. RoomHelper keeps rows keyed by user id and room JID, each with
 * a ROOM_CONFIG column that holds the room as Gson JSON; most of its setters parse that JSON,
 * change one field and write it back by row id. syncRooms merges a room list into the stored rows
 * in one provider batch: it updates known rooms, inserts new ones, and hides rooms that are no
 * longer listed and deletes their messages.
 */
package com.weltario.bang.chat.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.chat.db.ChatEventPublisher;
import com.weltario.bang.chat.db.ChatMessageSaver;
import com.weltario.bang.chat.provider.ChatContract.MessageTable;
import com.weltario.bang.chat.provider.ChatContract.MessageTable.MessageColumn;
import com.weltario.bang.chat.provider.ChatContract.RoomTable;
import com.weltario.bang.chat.provider.ChatContract.RoomTable.RoomColumn;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.component.ChatGroupComponent;
import com.weltario.bang.component.ChatRoomComponents;
import com.weltario.bang.home.model.GroupJoinTool;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoom;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the schema lifecycle lives in the outer class. Table DDL, column indices, projections and
 * content URIs come from ChatContract's RoomTable and MessageTable, so a column change has to be
 * made there as well as in the queries below.
 */
public class ChatDbHelper extends SQLiteOpenHelper {
	/**
	 * Log tag shared by the outer class and both nested helpers, so every log line from this file
	 * carries the outer class's simple name.
	 */
	private static final String tag = ChatDbHelper.class.getSimpleName();

	private static final String databaseName = "bangChat.db";
	/**
	 * SQLiteOpenHelper compares this number with the version stored in an existing database file.
	 * If it is raised, onUpgrade runs with the old and new numbers; a database that does not exist
	 * yet goes through onCreate instead.
	 */
	private static final int databaseVersion = 2;

	public static final String nameColumn = "name";
	public static final String offsetColumn = "offset";

	public ChatDbHelper(Context context) {
		// Passes no cursor factory (null), so queries on this database use SQLite's default
		// cursor.
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The room table is created before the message table. Each table class owns its own CREATE
		// statement, so this method only fixes the order.
		RoomTable.createTable(db);
		MessageTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables receive the same old and new version pair. A version bump therefore reaches
		// both RoomTable.onUpgrade and MessageTable.onUpgrade, and each decides on its own what to
		// migrate.
		RoomTable.onUpgrade(db, oldVersion, newVersion);
		MessageTable.onUpgrade(db, oldVersion, newVersion);
	}


    /**
     * Static operations on the message table. The Context argument is used only to obtain the
     * ContentResolver, and rows are addressed either by a single-message URI or by a selection on
     * UID, ROOM_JID and MESSAGE_ID.
     */
    public static class  MessageHelper {
        /**
         * Writes the values from toUpdateLocalSendContentValues onto the stored row of a message
         * this device sent, matched by both uid and messageId. The where clause is applied to
         * whatever the given uri addresses, so a single-row uri narrows it further. The method
         * returns the uri it was given when at least one row changed, and null otherwise.
         */
        public static Uri updateLocalSendMessage(Context context,Uri uri,
                                                          XmppRoomChatInfo message){
            Logger.info(tag,"  ");
            Logger.info(tag,"  ");
            Logger.info(tag,"  ");
            String where = MessageTable.MessageColumn.UID.getName() + " = ?  and "
                    + MessageTable.MessageColumn.MESSAGE_ID.getName() + " = ? ";
            // uid is numeric on the message object and is turned into a string for the
            // placeholder. messageId is bound as is.
            String[] selectionArgs = { String.valueOf(message.uid), message.messageId };

            ContentValues values = message.toUpdateLocalSendContentValues();
            // Writes every key and value being written to the verbose log. This has no effect on
            // the update itself.
            for(Map.Entry entrySet : values.valueSet()){
                Logger.verbose(tag,"update ------> values  key:" + entrySet.getKey() +
                        "   value: " + entrySet.getValue());
            }
            ContentResolver cr = context.getContentResolver();
            int affectCount= cr.update(uri, values, where, selectionArgs);
            // Turning the uri into null is how callers learn that no row matched both uid and
            // messageId; no row count is returned.
            if(affectCount <= 0) {
                uri = null;
            }
            // messageBody may be null here. The branch only decides what gets logged; the update
            // has already run.
            if (message.messageBody != null){
                Logger.info(tag,"\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300bupdate  \u66f4\u65b0\u53d1\u9001\u6210\u529f\u7684   \u4fe1\u606f  " + message.messageBody.name
                        + "    :" + message.messageBody.content);
            }else {
                Logger.info(tag,"\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300bupdate  \u66f4\u65b0\u53d1\u9001\u6210\u529f\u7684   \u4fe1\u606f  message.messageBody null!!!");
            }
            Logger.info(tag,"\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\u300bupdate  \u66f4\u65b0\u53d1\u9001\u6210\u529f\u7684   \u4fe1\u606f  \u00e5\u00df\u2202     " + uri);
            return uri;
        }


        /**
         * Changes only the content field inside the JSON kept in the BODY column. The stored JSON
         * is parsed into an XmppMessageBody, content is replaced and the object is serialized
         * again, so the other body fields keep their values. Returns true only when the update
         * changed a row. It returns false if the query returned no cursor, if the uri matched no
         * row, or if the update changed nothing.
         */
        public static boolean updateMessageContent(Context context, Uri uri,
                                                         String content,Gson gson) {
            int result = 0;
            String[] selection = MessageTable.PROJECTION;
            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(uri, selection, null, null, null);
            if (c != null) {
                // Only the first row is used, because the uri is expected to address one message.
                // An empty cursor skips the update, so result stays 0.
                if (c.moveToFirst()) {
                    String bodyStr = c.getString(MessageTable.MessageColumn.BODY
                            .getIndex());
                    XmppMessageBody messageBody = gson.fromJson(bodyStr,XmppMessageBody.class);
                    messageBody.content = content;
                    ContentValues values = new ContentValues();
                    values.put(MessageTable.MessageColumn.BODY.getName(), gson.toJson(messageBody));
                    // The update goes to the same uri with no extra selection, so it hits the rows
                    // the uri itself addresses.
                    result += cr.update(uri, values, null, null);
                }
                // The cursor is closed in both branches, after the update has been issued.
                c.close();
            }

            if (result > 0)
                return true;
            return false;
        }
        /**
         * Returns the content field of the BODY JSON from the first row the uri addresses. It
         * returns null when the cursor is null or empty.
         */
        public static String getMessageContent(Context context, Uri uri,Gson gson) {
            String result = null;
            String[] selection = MessageTable.PROJECTION;
            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(uri, selection, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    String bodyStr = c.getString(MessageTable.MessageColumn.BODY
                            .getIndex());
                    XmppMessageBody messageBody = gson.fromJson(bodyStr,XmppMessageBody.class);
                    result = messageBody.content;
                }
                c.close();
            }
            return result;
        }
        /**
         * Builds a full XmppRoomChatInfo from the first row with fromCursor and returns null when
         * no row is found. It works the same way as queryMessage below.
         */
        public static XmppRoomChatInfo getMessageInfo(Context context, Uri uri,Gson gson) {
            XmppRoomChatInfo result = null;
            String[] selection = MessageTable.PROJECTION;
            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(uri, selection, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    result = (XmppRoomChatInfo.fromCursor(c));
                }
                c.close();
            }
            return result;
        }

        /**
         * The four mark methods differ only in the integer they pass to updateStatus:
         * markSendSuccess passes 1, markSending 2, markSendFailed 3 and this one 4. The room-wide
         * methods further down move rows between these same values.
         */
        public static boolean markUploadFailed(Context context, Uri uri) {
            Logger.warn(tag,"   \u6807\u8bb0     \u4e0a\u4f20\u5931\u8d25          " );
            return updateStatus(context, uri, 4);
        }

        public static boolean markSendFailed(Context context, Uri uri) {
            Logger.warn(tag,"   \u6807\u8bb0     \u53d1\u9001\u5931\u8d25          " );
            return updateStatus(context, uri, 3);
        }

        public static boolean markSendSuccess(Context context, Uri uri) {
            Logger.warn(tag,"   \u6807\u8bb0     \u53d1\u9001\u6210\u529f\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d          " );
            return updateStatus(context, uri, 1);
        }
        public static boolean markSending(Context context, Uri uri) {
            return updateStatus(context, uri, 2);
        }
        /**
         * Writes the given status as a string into STATUS on every row the uri addresses. Returns
         * true when at least one row changed, so false also covers a uri that matches nothing.
         */
        public static boolean updateStatus(Context context, Uri uri, int status) {
            ContentValues values = new ContentValues();
            values.put(MessageTable.MessageColumn.STATUS.getName(), String.valueOf(status));
            return context.getContentResolver().update(uri, values, null, null) > 0;
        }

        /**
         * Sets IS_PLAYED to "1" on the rows the uri addresses and returns whether any row changed.
         */
        public static boolean markVoicePlayed(Context context, Uri uri) {
            Logger.warn(tag,"   \u6807\u8bb0     \u8bed\u97f3\u5df2du\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d          " );
            ContentValues values = new ContentValues();
            values.put(MessageTable.MessageColumn.IS_PLAYED.getName(), "1");
            return context.getContentResolver().update(uri, values, null, null) > 0;
        }

        /**
         * Inserts one message built by toContentValues. It returns the uri the resolver reports
         * for the new row, which is null if the insert produced none.
         */
        public static final Uri insertMessage(Context context,
                                              XmppRoomChatInfo chatMessage) {
            ContentValues values = chatMessage.toContentValues();
            ContentResolver cr = context.getContentResolver();
            Uri result = cr.insert(MessageTable.CONTENT_URI2, values);
            return result;
        }

        /**
         * Deletes every message of one room for one user. The result is true for any count of zero
         * or more, so it is also true when nothing matched.
         */
        public static final boolean deleteMessages(Context context, String uid,
                                                   String roomJid) {
            String where = MessageTable.MessageColumn.UID.getName() + " = ?  and "
                    + MessageTable.MessageColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = { uid, roomJid };
            ContentResolver cr = context.getContentResolver();
            int count = cr.delete(MessageTable.CONTENT_URI2, where, selectionArgs);
            return count >= 0;
        }

        /**
         * Deletes the messages of one room for one user whose PFROM column equals the userName of
         * any teacher in the list. The selection is built with one placeholder per teacher.
         */
        public static final boolean deleteMessagesByUsers(Context context,
                                                          String uid, String roomJid, List<ChatGroupComponent.RoomTeacher> teacherList) {
            // A null or empty list returns true before any SQL is built, so the IN list is never
            // emitted without entries.
            if (null == teacherList || teacherList.size() == 0) {
                return true;
            }
            // The argument order must follow the placeholder order: uid, then roomJid, then one
            // userName per teacher.
            ArrayList<String> args = new ArrayList<>();
            args.add(uid);
            args.add(roomJid);
            StringBuilder builder = new StringBuilder(
                    MessageTable.MessageColumn.UID.getName());
            builder.append(" = ? and ")
                    .append(MessageTable.MessageColumn.ROOM_JID.getName())
                    .append(" = ? and ")
                    .append(MessageTable.MessageColumn.PFROM.getName())
                    .append(" in (");
            for (ChatGroupComponent.RoomTeacher subscribe : teacherList) {
                builder.append("?,");
                // userName is passed through String.valueOf, so a null name becomes the text
                // "null" rather than a null argument.
                args.add(String.valueOf(subscribe.userName));
            }
            // Drops the trailing comma left by the loop. With two teachers the clause ends "in
            // (?,?)" and the arguments are uid, roomJid and both names.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");
            String where = builder.toString();
            String[] selectionArgs = args.toArray(new String[0]);
            ContentResolver cr = context.getContentResolver();
            // Returns true for any count of zero or more, as deleteMessages does.
            int count = cr.delete(MessageTable.CONTENT_URI2, where, selectionArgs);
            return count >= 0;
        }

        /**
         * Reads the first row the uri addresses into an XmppRoomChatInfo. It returns null when the
         * cursor is null or empty.
         */
        public static final XmppRoomChatInfo queryMessage(Context context, Uri uri) {
            XmppRoomChatInfo result = null;
            String[] projection = MessageTable.PROJECTION;
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    XmppRoomChatInfo message = XmppRoomChatInfo.fromCursor(cursor);
                    result = message;
                }
                cursor.close();
            }
            return result;
        }

        /**
         * messageId 唯一
         */
        public static final Uri getSelfSendMessageUri(Context context, String uid, String messageId) {
            // Finds the row id of a message sent by this user, matched by uid and messageId. id
            // starts at -1 so that "no row" and "row found" can be told apart after the cursor is
            // closed.
            long id = -1;
            Uri result =null;
            String[] projection = MessageTable.PROJECTION;
            String where = MessageTable.MessageColumn.UID.getName() + " = ?  and "
                    + MessageTable.MessageColumn.MESSAGE_ID.getName() + " =  ? ";
            String[] selectionArgs = { uid, messageId };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MessageTable.CONTENT_URI2, projection, where,
                    selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first match is read; the _id comes from the ID column's index in
                    // MessageTable.PROJECTION.
                    id = cursor.getLong(MessageTable.MessageColumn.ID.getIndex());
                }
                cursor.close();
            }
            // Row ids start at 1, so id > 0 means a row was found. Otherwise the method returns
            // null rather than a uri.
            if (id > 0)
                result = ContentUris.withAppendedId(MessageTable.CONTENT_URI2, id);
            Logger.verbose(tag," is self send message ? " + result);
            return result;
        }

        /**
         * messageId 唯一
         */
        public static final Uri findMessageUri(Context context,XmppRoomChatInfo message) {
            // Looks up a message by messageId alone, across every user and room, unlike
            // getSelfSendMessageUri, which also requires uid. If several rows share the id, the
            // first one the provider returns wins.
            long id = -1;
            Uri result =null;
            String[] projection = MessageTable.PROJECTION;
            String where = MessageTable.MessageColumn.MESSAGE_ID.getName() + " =  ?";
            String[] selectionArgs = { message.messageId };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MessageTable.CONTENT_URI2, projection, where,
                    selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(MessageTable.MessageColumn.ID.getIndex());
                }
                cursor.close();
            }
            // a uri is only built when a stored row was found
            if (id > 0)
                result = ContentUris.withAppendedId(MessageTable.CONTENT_URI2, id);
            Logger.verbose(tag," is self send message ? " + result);
            return result;
        }

        /**
         * Changes every message of the room for this user from status 0 to status 1 in one update;
         * rows with any other status are left alone. Returns true only if some row changed, so
         * false can also mean no row was at 0.
         */
        public static boolean markRoomRead(Context context,
                                                 String uid, String roomJid) {
            Logger.verbose(tag,"messagehelper: markRoomRead userId-->"
                    + uid + "  roomName-->" + roomJid);
            ContentValues values = new ContentValues();
            // The status is put as an int here, while updateStatus puts a string.
            values.put(MessageTable.MessageColumn.STATUS.getName(), 1);
            String where = MessageTable.MessageColumn.UID.getName() + " = ? and "
                    + MessageTable.MessageColumn.ROOM_JID.getName() + " = ?  and "
                    + MessageTable.MessageColumn.STATUS.getName() + " = 0";
            String[] selectionArgs = { uid, roomJid };
            int affectRows = context.getContentResolver().update(MessageTable.CONTENT_URI2, values,
                    where, selectionArgs);
            Logger.verbose(tag,"messagehelper: affectRows -->" + affectRows);
            return affectRows > 0 ? true : false;
        }

        /**
         * Moves a whole room's messages from status 2 to status 3 in one update. For example,
         * three rows with statuses 2, 2 and 1 give two changed rows and a result of true.
         */
        public static boolean markRoomSendFailed(Context context,
                                                       String userId, String roomName) {
            Logger.verbose(tag,"messagehelper: markRoomRead userId-->"
                    + userId + "  roomName-->" + roomName);
            ContentValues values = new ContentValues();
            values.put(MessageTable.MessageColumn.STATUS.getName(), 3);
            String where = MessageTable.MessageColumn.UID.getName() + " = ? and "
                    +MessageTable.MessageColumn.ROOM_JID.getName()+" = ?  and "
                    +MessageTable.MessageColumn.STATUS.getName()+" = 2";
            String[] selectionArgs = new String[]{userId,roomName};
            int affectRows = context.getContentResolver().update(MessageTable.CONTENT_URI2, values, where, selectionArgs);
            Logger.verbose(tag,"messagehelper: affectRows -->" + affectRows);
            return affectRows > 0 ? true : false;

        }

        /**
         * Sets status 1 on the rows the uri addresses, but only on rows whose status is currently
         * 0. A message already at 2, 3 or 4 is not changed, and the method then returns false.
         */
        public static boolean markPendingAsSent(Context context, Uri uri){
            Logger.verbose(tag,"messagehelper: markRoomRead uri-->"+ uri);
            ContentValues values = new ContentValues();

            values.put(MessageTable.MessageColumn.STATUS.getName(), 1);
            String selection = MessageTable.MessageColumn.STATUS.getName()+" = ? ";
            String[] selectionArgs = new String[]{ String.valueOf(0) };
            int affectCount = context.getContentResolver().update(uri, values, selection, selectionArgs);

            Logger.verbose(tag,"messagehelper: affectRows -->" + affectCount);
            return affectCount > 0 ? true : false;
        }

        /**
         * Collects the bodies of all "image" messages for one user and room, oldest first by
         * REMOTE_TIMESTAMP. It returns an empty list when nothing matches or the cursor is null,
         * never null.
         */
        public static ArrayList<XmppMessageBody> getRoomPicList(Context context, String uid,
                                                                     String roomJid) {
            Logger.info(tag,"------------>getRoomPicList");
            ArrayList<XmppMessageBody> dataList = new ArrayList<XmppMessageBody>();
            XmppRoomChatInfo chatMessage = null;

            String where= MessageColumn.UID.getName()+" = ?  and "
                    +MessageColumn.ROOM_JID.getName()+" = ? and "
                    +MessageColumn.MESSAGE_TYPE.getName()+" = ?";

            String[] selectionArgs = new String[]{uid, roomJid, "image"};
            String order=MessageColumn.REMOTE_TIMESTAMP.getName()+" asc ";
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MessageTable.CONTENT_URI2,
                    MessageTable.PROJECTION, where, selectionArgs, order);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Walks every row once, since moveToFirst has already placed the cursor on the
                    // first row and moveToNext runs at the end of each pass.
                    while (!cursor.isAfterLast()) {
                        chatMessage = XmppRoomChatInfo.fromCursor(cursor);
                        Logger.info(tag,"------------>getRoomPicList\t\t\t\u56fe\u7247\u5730\u5740       "+chatMessage.messageBody.content);
                        // Only the parsed body is kept; the rest of each message is dropped.
                        dataList.add(chatMessage.messageBody);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            return dataList;
        }

        /**
         * Same image query as getRoomPicList, but filtered by sender role for live rooms.
         * ChatMessageSaver.appendRoleFilter extends the where clause based on listType and the
         * teacher list.
         */
        public static ArrayList<XmppMessageBody> getLiveRoomPicList(Context context, String uid,
                                                                         String roomJid, ChatRoomComponents.ChatListType listType,
                                                                         List<ChatGroupComponent.RoomTeacher> teacherList) {
            Logger.info(tag, "------------>getLiveRoomPicList");
            ArrayList<XmppMessageBody> dataList = new ArrayList<XmppMessageBody>();
            XmppRoomChatInfo chatMessage = null;

            StringBuilder where = new StringBuilder(MessageColumn.UID.getName());
            where.append(" = ? and ");
            where.append(MessageColumn.ROOM_JID.getName()).append("= ? and ");
            where.append(MessageColumn.MESSAGE_TYPE.getName()).append("= ? ");
            // With teachers present the role filter is appended. Without teachers, a TEACHER list
            // returns an empty list and runs no query, and any other list type runs with no role
            // filter at all.
            if(null != teacherList && teacherList.size() > 0) {
                ChatMessageSaver.appendRoleFilter(where,listType,teacherList);
            }else {
                if(listType == ChatRoomComponents.ChatListType.TEACHER) {
                    return dataList;
                }
            }

            // These three arguments fill the three placeholders written in this method, in order:
            // uid, room JID and the fixed type "image".
            String[] selectionArgs = new String[]{uid, roomJid, "image"};
            String order = MessageColumn.REMOTE_TIMESTAMP.getName() + " asc ";
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MessageTable.CONTENT_URI2,
                    MessageTable.PROJECTION, where.toString(), selectionArgs, order);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        chatMessage = XmppRoomChatInfo.fromCursor(cursor);
                        Logger.info(tag, "------------>getRoomPicList\t\t\t\u56fe\u7247\u5730\u5740       " + chatMessage.messageBody.content);
                        dataList.add(chatMessage.messageBody);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }

            return dataList;
        }

        /**
         * Returns the room's messages oldest first, capped by a "limit" query parameter on the
         * content uri. This is not a page offset: it is page times pageSize, so the cursor holds
         * every row up to the end of the requested page.
         */
        public static ArrayList<XmppRoomChatInfo> getRoomMessages(Context context, String uid,
                                                                        String roomJid, int pageSize, int page) {
            String where= MessageColumn.UID.getName()+" = ? and "
                    +MessageColumn.ROOM_JID.getName()+" = ?";
            String[] selectionArgs = new String[]{uid,roomJid};
            String order=MessageColumn.REMOTE_TIMESTAMP.getName()+" asc ";
            ContentResolver cr = context.getContentResolver();

            // For example, page 3 with pageSize 20 sends limit "60", which gives the first 60 rows
            // in ascending REMOTE_TIMESTAMP order.
            Uri uri = MessageTable.CONTENT_URI2.buildUpon()
                    .appendQueryParameter("limit", String.valueOf(page*pageSize)).build();

            Cursor cursor = cr.query(uri, MessageTable.PROJECTION,
                    where, selectionArgs, order);

            return XmppRoomChatInfo.listFromCursor(cursor);
        }
        /**
         * Same selection and order as getRoomMessages, but the limit parameter is the text
         * "page,pageSize". In SQLite's "LIMIT x,y" form the first number is an offset in rows, not
         * a page number.
         */
        public static ArrayList<XmppRoomChatInfo> getRoomMessagesPaged(Context context, String uid,
                                                                              String roomJid, int pageSize, int page) {
            String where= MessageColumn.UID.getName()+" = ? and "
                    +MessageColumn.ROOM_JID.getName()+" = ?";
            String[] selectionArgs = new String[]{uid,roomJid};
            String order=MessageColumn.REMOTE_TIMESTAMP.getName()+" asc ";
            ContentResolver cr = context.getContentResolver();
            // For example, page 40 and pageSize 20 give "40,20": skip 40 rows and return up to 20.
            String limit = page+","+pageSize ;
            Uri uri = MessageTable.CONTENT_URI2.buildUpon()
                    .appendQueryParameter("limit", limit).build();
            Cursor cursor = cr.query(uri, MessageTable.PROJECTION,where, selectionArgs, order);

            return XmppRoomChatInfo.listFromCursor(cursor);
        }

        /**
         * Pages a room's messages with the same "page,pageSize" limit as getRoomMessagesPaged,
         * filtered by sender role through appendRoleFilter.
         */
        public static ArrayList<XmppRoomChatInfo> getRoomMessagesByRole(Context context, String selfJid,
                                                                              String roomJid, ChatRoomComponents.ChatListType listType, List<ChatGroupComponent.RoomTeacher> teacherList, int pageSize, int page) {
            StringBuilder where = new StringBuilder(MessageColumn.UID.getName());
            where.append(" = ? and ");
            where.append(MessageColumn.ROOM_JID.getName()).append("= ? ");
            // This follows the same rule as getLiveRoomPicList. With no teachers, a TEACHER list
            // comes back empty without a query, and other list types run unfiltered.
            if(null != teacherList && teacherList.size() > 0) {
                ChatMessageSaver.appendRoleFilter(where,listType,teacherList);
            }else {
                if(listType == ChatRoomComponents.ChatListType.TEACHER) {
                    return new ArrayList<>();
                }
            }

            // selfJid fills the UID placeholder, so the uid column is matched against the caller's
            // JID text.
            String[] selectionArgs = new String[] { selfJid, roomJid };
            String order = MessageColumn.REMOTE_TIMESTAMP.getName() + " asc ";
            ContentResolver cr = context.getContentResolver();
            String limit = page+","+pageSize;
            Uri uri = MessageTable.CONTENT_URI2.buildUpon().appendQueryParameter("limit",
                    limit).build();
            Cursor cursor = cr.query(uri, MessageTable.PROJECTION, where.toString(), selectionArgs, order);
            return XmppRoomChatInfo.listFromCursor(cursor);
        }

        /** 根据老师列表获取tab 信息（文本+ 语音 图片）**/
        public static ArrayList<XmppRoomChatInfo> getTeacherRoomMessages(Context context, String selfJid,
                                                                               String roomJid, List<ChatGroupComponent.RoomTeacher> teacherList, int pageSize, int page) {
            // Always applies the TEACHER role filter. An empty or null teacher list returns an
            // empty list at once, because a teacher-only view has nothing to match.
            StringBuilder where = new StringBuilder(MessageColumn.UID.getName());
            where.append(" = ? and ");
            where.append(MessageColumn.ROOM_JID.getName()).append("= ? ");
            if(null != teacherList && teacherList.size() > 0) {
                ChatMessageSaver.appendRoleFilter(where, ChatRoomComponents.ChatListType.TEACHER,teacherList);
            }else {
                return new ArrayList<>();
            }
            where.append(" and ");
            where.append(MessageColumn.MESSAGE_TYPE.getName()).append(" in (");
            where.append("'").append("text").append("',");
            where.append("'").append("audio").append("',");
            where.append("'").append("image").append("'");
            where.append(")");
            // The three message types are written into the SQL as quoted literals, not
            // placeholders, so only uid and room JID are bound.
            String[] selectionArgs = new String[] { selfJid, roomJid };
            String order = MessageColumn.REMOTE_TIMESTAMP.getName() + " asc ";

            ContentResolver cr = context.getContentResolver();
            String limit = page+","+pageSize;
            Uri uri = MessageTable.CONTENT_URI2.buildUpon().appendQueryParameter("limit",
                    limit).build();

            Cursor cursor = cr.query(uri, MessageTable.PROJECTION, where.toString(), selectionArgs, order);
            return XmppRoomChatInfo.listFromCursor(cursor);
        }
	}

    /**
     * Static operations on the room table. Each row keeps a JSON copy of the room in ROOM_CONFIG
     * next to plain columns such as VISIBLE, NO_READS, LAST_TIME and HISTORY_NO_READS. In this
     * class VISIBLE is set to 0 by showRoom and to 1 by hideRoom and by the sync hide step. A
     * stored 2 is left alone by the sync hide step, and several queries accept 0 and 2 together.
     */
    public static class RoomHelper {
        /**
         * Inserts a room built by toContentValues. Returns true when the resolver returns a uri
         * for the new row.
         */
        public static boolean insertRoom(Context context, XmppRoom room) {
            ContentValues values = room.toContentValues();
            ContentResolver cr = context.getContentResolver();
            Uri result = cr.insert(RoomTable.CONTENT_URI3, values);
            return result != null;
        }
        /**
         * Returns the row uri of the first room matching uid and room JID, and only if its VISIBLE
         * is 0. Hidden rows and rows with VISIBLE 2 give null.
         */
        public static Uri getRoomUri(Context context, String uid, String roomJid) {
            Uri result = null;
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.ROOM_JID.getName() + " = ?  and "
                    + RoomColumn.VISIBLE.getName()
                    + " = 0 ";
            String[] selectionArgs = new String[] { uid, roomJid };
            Cursor cursor = context.getContentResolver().query(
                    RoomTable.CONTENT_URI3, RoomTable.PROJECTION,  where, selectionArgs, null);
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    long id = cursor.getLong(RoomTable.RoomColumn.ID.getIndex());
                    result = ContentUris.withAppendedId(RoomTable.CONTENT_URI3, id);

                }
                cursor.close();
            }
            return result;
        }

        /**
         * Reads the nickname from the ROOM_CONFIG JSON of the first visible row. When no visible
         * row matches, the result stays the empty string rather than null.
         */
        public static final String getRoomNickname(Context context,String uid,String roomJid,Gson gson){
            String result = "";
            String selection = RoomTable.RoomColumn.UID.getName()+" = ?  and "
                    +RoomTable.RoomColumn.ROOM_JID.getName()+" = ?  and "
                    +RoomTable.RoomColumn.VISIBLE.getName()+" = 0 ";
            String[] selectionArgs	 = new String[]{uid,roomJid};
            Cursor cursor=context.getContentResolver().query(RoomTable.CONTENT_URI3, RoomTable.PROJECTION, selection, selectionArgs, null);
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    String config=cursor.getString(RoomColumn.ROOM_CONFIG.getIndex());
                    XmppUserChatRooms.UserChatRoom chatRoom = gson.fromJson(config,
                            XmppUserChatRooms.UserChatRoom.class);
                    result=chatRoom.nickname;
                }
                cursor.close();
            }

            return result;
        }

        /**
         * Deletes all stored messages of the room for this user, then sets VISIBLE to "1" on the
         * room row. The same where string, built from RoomColumn names, is used for both tables.
         */
        public static boolean hideRoom(Context context, String uid,
                                             String roomJid) {
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = new String[] { uid, roomJid };


            ContentValues values = new ContentValues();
            values.put(RoomTable.RoomColumn.VISIBLE.getName(), "1");

            ContentResolver cr = context.getContentResolver();
            // The delete count is not checked. The return value reflects only whether the room row
            // update changed something.
            cr.delete(MessageTable.CONTENT_URI2, where, selectionArgs);

            int affectCount = cr.update(RoomTable.CONTENT_URI3, values, where,
                    selectionArgs);
            return affectCount > 0 ? true : false;
        }

        /**
         * Also deletes the room's messages first, then sets VISIBLE back to "0". A room shown
         * again therefore starts with no stored messages.
         */
        public static boolean showRoom(Context context, String uid,
                                             String roomJid) {
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = new String[] { uid, roomJid };

            ContentValues values = new ContentValues();
            values.put(RoomTable.RoomColumn.VISIBLE.getName(), "0");

            ContentResolver cr = context.getContentResolver();
            cr.delete(MessageTable.CONTENT_URI2, where, selectionArgs);

            int affectCount = cr.update(RoomTable.CONTENT_URI3, values, where,
                    selectionArgs);
            return affectCount > 0 ? true : false;
        }

        /**
         * Deletes the messages before the room rows. The result is true only when at least one
         * room row was removed, whatever the message delete did.
         */
        public static boolean deleteRoom(Context context, String uid,
                                               String roomJid) {
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = new String[] { uid, roomJid };
            ContentResolver cr = context.getContentResolver();
            cr.delete(MessageTable.CONTENT_URI2, where, selectionArgs);
            int affectCount = cr.delete(RoomTable.CONTENT_URI3, where,
                    selectionArgs);
            return affectCount > 0 ? true : false;
        }

        /**
         * True only when the first matching row has VISIBLE equal to 1. A value of 0 or 2, or no
         * matching row, gives false.
         */
        public static boolean isRoomHidden(Context context, String uid,
                                                 String roomJid) {
            boolean result = false;
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = new String[] { uid, roomJid };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, where, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int rs = cursor.getInt(RoomTable.RoomColumn.VISIBLE
                            .getIndex());
                    result = rs == 1;
                }
                cursor.close();
            }
            return result;
        }

        /**
         * Returns the user's rooms whose VISIBLE is 0, in provider order, through queryRooms.
         */
        public static ArrayList<XmppRoom> getVisibleRooms(Context context, String uid) {
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.VISIBLE.getName() + " = 0 ";
            return queryRooms(context, where, new String[] { uid }, null);
        }

        /**
         * Returns the rows of every user other than uid, with any visibility value.
         */
        public static ArrayList<XmppRoom> getOtherUsersRooms(Context context,
                                                                    String uid) {
            String where = RoomColumn.UID.getName() + " != ? ";
            String[] selectionArgs = new String[] { uid };
            return queryRooms(context, where, selectionArgs, null);
        }
        /**
         * Sorts the user's rooms by NO_READS descending, and ties by LAST_TIME descending. Rooms
         * of every visibility value are included.
         */
        public static ArrayList<XmppRoom> getRoomsSortedByUnread(Context context,String uid){
            String order = RoomColumn.NO_READS.getName()+" desc ,"+
                    RoomColumn.LAST_TIME.getName()+" desc ";
            String where = RoomColumn.UID.getName() + " = ? ";
            return queryRooms(context,where,new String[]{uid},order);
        }

        /**
         * The caller owns the returned cursor and must close it. It is null if the resolver
         * returns no cursor.
         */
        public static Cursor queryVisibleRoomsCursor(Context context, String uid) {
            Cursor cursor = null;

            String selection = RoomTable.RoomColumn.UID.getName() + " = ?  and "
                    +RoomTable.RoomColumn.VISIBLE+ " = 0 ";
            String[] selectionArgs	 = new String[]{uid};

            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(RoomTable.CONTENT_URI3, RoomTable.PROJECTION, selection,selectionArgs,null);

            return cursor;
        }
        /**
         * Caps the result at 3 rows through the "limit" parameter. No sort order is passed, so
         * which three rows come back depends on the provider's default order.
         */
        public static Cursor queryRecentRoomsCursor(Context context,String uid){
            Cursor cursor = null;

            ContentResolver cr = context.getContentResolver();
            String selection = RoomTable.RoomColumn.UID.getName()+" = ? ";
            String[] selectionArgs	 = new String[]{uid};
            Uri uri = RoomTable.CONTENT_URI3.buildUpon().appendQueryParameter("limit",
                    String.valueOf(3)).build();
            cursor = cr.query(uri, RoomTable.PROJECTION, selection,selectionArgs,null);
            return cursor;
        }

        /**
         * filterType is bound to the ROOM_JID placeholder, so it selects a single room JID.
         * VISIBLE may be 0 or 2. Passing false for isSearchForDb keeps only rooms whose config
         * status is false, unless isNeedNullRoomInfo is true.
         */
        public static ArrayList<XmppUserChatRooms.UserChatRoom> getUserRoomsWithVisibility(Context context, Gson gson, String uid,
                                                                                                 String filterType, boolean isNeedNullRoomInfo) {
            String selection = RoomTable.RoomColumn.UID.getName() + " = ?  and "
                    +RoomTable.RoomColumn.ROOM_JID.getName() + " = ?  and "
                    +RoomTable.RoomColumn.VISIBLE.getName()+ " in (0,2) ";
            return queryUserRooms(context,gson,selection,new String[]{uid,filterType},null,false,isNeedNullRoomInfo);
        }

        /**
         * @param uId 用户ID
         * @param roomJid 房间id
         */
        public static ArrayList<XmppUserChatRooms.UserChatRoom> getVisibleUserRoomsByJid(Context context,Gson gson, String uId,String roomJid){
            // Passes true for both flags to queryUserRooms, so every parsed row with VISIBLE 0 or
            // 2 for this JID is returned whatever its status.
            String selection = RoomTable.RoomColumn.UID.getName() + " = ?  and "
                    +RoomTable.RoomColumn.ROOM_JID.getName() + " = ?  and "
                    +RoomTable.RoomColumn.VISIBLE.getName()+ " in (0,2) ";
            return queryUserRooms(context,gson,selection,new String[]{uId,roomJid},null,true,true);
        }

        /**
         * Only rows with VISIBLE 0 for the user. It keeps rooms whose config status is false, or
         * all of them when isNeedNullRoomInfo is true.
         */
        public static ArrayList<XmppUserChatRooms.UserChatRoom> getVisibleUserRooms(Context context, Gson gson, String userId,boolean isNeedNullRoomInfo) {
            String selection = RoomTable.RoomColumn.UID.getName() + " = ?  and "
                    +RoomTable.RoomColumn.VISIBLE.getName()+ " = 0 ";
            return queryUserRooms(context,gson,selection,new String[]{userId},null,false,isNeedNullRoomInfo);
        }

        /**
         * Parses ROOM_CONFIG from every row matching uid and room JID, with no visibility or
         * status filter. It returns an empty list when nothing matches.
         */
        public static ArrayList<XmppUserChatRooms.UserChatRoom> getUserRoomsByJid(Context context, Gson gson, String uid, String roomJid) {
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = { uid, roomJid };
            ArrayList<XmppUserChatRooms.UserChatRoom> result = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, where, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {
                        String configInfo = cursor
                                .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                        result.add(gson.fromJson(configInfo, XmppUserChatRooms.UserChatRoom.class));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return result;
        }

        /**
         * Sets isReceivePush inside the room's JSON config. It reads the row, parses ROOM_CONFIG,
         * changes the flag, serializes it and writes it back to that row's id uri. Other columns
         * are not touched.
         */
        public static boolean setReceivePush(Context context, Gson gson, String uid,
                                                   String roomJid, boolean isReceivePush) {
            boolean result = false;
            // An empty or null uid or room JID returns false before any query runs.
            if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(uid))
                return result;

            StringBuffer where = new StringBuffer();
            where.append(RoomColumn.UID.getName()).append(" = ? ").append(" and ")
                    .append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
            String[] selectionArgs = { uid, roomJid };
            String whereStr = where.toString();

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, whereStr, selectionArgs, null);
            // When several rows match, only the first one is changed.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long id = cursor.getLong(RoomTable.RoomColumn.ID.getIndex());

                String configInfo = cursor
                        .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                /** 将 房间json  转换为 对象**/
                XmppUserChatRooms.UserChatRoom room = gson.
                        fromJson(configInfo, XmppUserChatRooms.UserChatRoom.class);

                room.isReceivePush = isReceivePush;
                ContentValues values = new ContentValues();
                // 将修改后的room对象 装换为json ，更新到 db 对应字段
                values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(),
                        gson.toJson(room));

                // The update is aimed at the single row by appending its _id, so no selection is
                // needed.
                Uri noticeUri = ContentUris.withAppendedId(
                        RoomTable.CONTENT_URI3, id);
                int affectCount = cr.update(noticeUri, values, null, null);
                if (affectCount > 0)
                    result = true;
            }
            if (cursor != null)
                cursor.close();
            return result;
        }

        /**
         * Uses the same read, parse, change and write-back steps as setReceivePush, but replaces
         * the nickname in the JSON config. Empty uid or room JID returns false.
         */
        public static boolean updateUserNickname(Context context,
                                                       Gson gson, String uid, String roomJid, String nN) {
            Logger.verbose(tag,"  ");
            Logger.verbose(tag,"updateUserNickname ------> ");
            boolean result = false;
            if (TextUtils.isEmpty(roomJid) || TextUtils.isEmpty(uid)) {
                Logger.verbose("roomJid null or userId null");
                return result;
            }
            StringBuffer where = new StringBuffer();
            where.append(RoomColumn.UID.getName()).append(" = ? ").append(" and ")
                    .append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
            String[] selectionArgs = { uid, roomJid };
            String whereStr = where.toString();
            Logger.verbose(tag,"updateUserNickname ------> uid: " + uid + " roomId : " + roomJid);
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, whereStr, selectionArgs, null);
            Logger.verbose(tag,"updateUserNickname ------> cursor :" + cursor);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                long id = cursor.getLong(RoomTable.RoomColumn.ID.getIndex());
                String configInfo = cursor
                        .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                XmppUserChatRooms.UserChatRoom room = gson.fromJson(configInfo,
                        XmppUserChatRooms.UserChatRoom.class);
                room.nickname = nN;
                Logger.verbose(tag,"updateUserNickname ------> nickname: " + nN);
                ContentValues values = new ContentValues();
                values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(),
                        gson.toJson(room));
                Uri noticeUri = ContentUris.withAppendedId(
                        RoomTable.CONTENT_URI3, id);

                Logger.verbose(tag," ");

                int affectCount = cr.update(noticeUri, values, null, null);
                Logger.verbose(tag,"updateUserNickname ------> id  " + id + "  affectCount  " + affectCount);
                if (affectCount > 0)
                    result = true;
            }
            if (cursor != null)
                cursor.close();
            return result;
        }

        /**
         * Changes isReceivePush in the JSON config as setReceivePush does, but has no check for
         * empty arguments. It reads the row id as text and parses it to a long to build the row
         * uri.
         */
        public static boolean setEnableReceivePushNotification(
                Context context, String uid, String roomJid, boolean isReceivePush,
                Gson gson) {

            Logger.verbose(tag,"  ");
            Logger.verbose(tag,"setEnableReceivePushNotification ------> ");
            StringBuffer where = new StringBuffer();
            where.append(RoomColumn.UID.getName()).append(" = ? ").append(" and ")
                    .append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
            String[] selectionArgs = { uid, roomJid };
            String whereStr = where.toString();

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, whereStr, selectionArgs, null);
            Logger.verbose(tag,"setEnableReceivePushNotification ------> uid: " + uid + " roomJId : "
                    + roomJid);
            Logger.verbose(tag,"setEnableReceivePushNotification ------> cursor :" + cursor);

            boolean result = false;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(RoomTable.RoomColumn.ID.getIndex());

                /** 从db 数据中恢复  群/讨论组 信息**/
                String configInfo = cursor
                        .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                XmppUserChatRooms.UserChatRoom room = gson.fromJson(configInfo, XmppUserChatRooms.UserChatRoom.class);
                /** 修改更新**/
                room.isReceivePush = isReceivePush;
                Logger.verbose(tag,"updateNoRead ------> room.is_push_message: "
                        + isReceivePush);
                String json = gson.toJson(room);

                ContentValues values = new ContentValues();
                values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(), json);
                Uri noticeUri = ContentUris.withAppendedId(
                        RoomTable.CONTENT_URI3, Long.parseLong(id));

                Logger.verbose(tag," ");
                int affectCount = cr.update(noticeUri, values, null, null);
                Logger.verbose(tag,"updateNoRead ------> id  " + id + "  affectCount  "
                        + affectCount);
                if (affectCount > 0)
                    result = true;
            }
            if (cursor != null)
                cursor.close();
            return result;
        }

        /**
         * Called for an incoming message. The room row's JSON takes the message body as its
         * preview and the message's remoteTimeStamp as sendTime, and its unread count rises by
         * one. The whole row is then rewritten from that config.
         */
        public static boolean increaseUnreadCount(Context context,
                                                        String userName, XmppRoomChatInfo chatMessage, Gson gson) {
            Logger.verbose(tag,"  ");
            Logger.verbose(tag,"updateNoRead ------> ");
            boolean result = false;
            // uid and room JID come from the message itself, not from the arguments. userName is
            // used only when the row values are rebuilt.
            String uid = String.valueOf(chatMessage.uid);
            String roomJid = chatMessage.roomJid;
            StringBuffer where = new StringBuffer();

            String order=null;

            where.append(RoomColumn.UID.getName()).append(" = ? ").append(" and ")
                    .append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
            String[] selectionArgs = {String.valueOf(uid), roomJid };
            String whereStr = where.toString();

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, whereStr, selectionArgs, order);
            Logger.verbose(tag,"updateNoRead ------> uid: " + uid + " roomId : " + roomJid);
            Logger.verbose(tag,"updateNoRead ------> cursor :" + cursor);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String id = cursor.getString(RoomTable.RoomColumn.ID.getIndex());
                /** 从db 数据中恢复  群/讨论组 信息**/
                String configInfo = cursor
                        .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                XmppUserChatRooms.UserChatRoom room = gson.fromJson(configInfo,
                        XmppUserChatRooms.UserChatRoom.class);

                room.setXmppMessageBody(gson, chatMessage.body);
                room.sendTime = chatMessage.remoteTimeStamp;
                // One message adds exactly one. A stored count of 4 becomes 5.
                room.noReadsCount++;

                /** 修改更新**/
                Logger.verbose(tag,"updateNoRead ------> chatMessage.messageBody: "
                        + chatMessage.messageBody);
                Logger.verbose(tag,"updateNoRead ------> room.last_message: " + room.last_message);
                Logger.verbose(tag,"updateNoRead ------> room.sendTime: " + room.sendTime);
                Logger.verbose(tag,"updateNoRead ------> room.noReadsCount: "
                        + room.noReadsCount);

                // Rather than writing ROOM_CONFIG alone, the full set of room values is rebuilt
                // from the changed config through getXmppRoom, so the plain columns are rewritten
                // together with the JSON.
                ContentValues values = room.getXmppRoom(uid, userName, gson)
                        .toContentValues();

                // The row is matched by its ID column value read above, not by uid and JID again.
                String where2 = RoomColumn.ID.getName() + " = ? ";
                String[] idArgs = { id };
                Logger.verbose(tag," ");
                int affectCount = cr.update(RoomTable.CONTENT_URI3, values,
                        where2, idArgs);
                Logger.verbose(tag,"updateNoRead ------> id  " + id + "  affectCount  "
                        + affectCount);
                if (affectCount > 0)
                    result = true;

            }
            if (cursor != null)
                cursor.close();
            return result;
        }

        /**
         * Same steps as increaseUnreadCount, used for a message this user sent. The preview and
         * sendTime are updated, but the unread count is set to 0 instead of incremented.
         */
        public static boolean updateLastSendMessage(
                Context context, String userName, XmppRoomChatInfo chatMessage, Gson gson) {
            Logger.warn(tag,"  ");
            Logger.warn(tag,"updateLastSendMessage ------> ");
            boolean result = false;
            String uid = String.valueOf(chatMessage.uid);
            String roomJid = chatMessage.roomJid;
            StringBuffer where = new StringBuffer();

            String order=null;

            where.append(RoomColumn.UID.getName()).append(" = ? ").append(" and ")
                    .append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
            String[] selectionArgs = {String.valueOf(uid), roomJid };
            String whereStr = where.toString();

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, whereStr, selectionArgs, order);
            Logger.warn(tag,"updateLastSendMessage ------> uid: " + uid + " roomId : " + roomJid);
            Logger.warn(tag,"updateLastSendMessage ------> cursor :" + cursor);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(RoomTable.RoomColumn.ID.getIndex());
                /** 从db 数据中恢复  群/讨论组 信息**/
                String configInfo = cursor
                        .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                XmppUserChatRooms.UserChatRoom room = gson.fromJson(configInfo,
                        XmppUserChatRooms.UserChatRoom.class);
                room.setXmppMessageBody(gson, chatMessage.body);
                room.sendTime = chatMessage.remoteTimeStamp;
                room.noReadsCount=0;

                /** 修改更新**/
                Logger.warn(tag,"updateLastSendMessage ------> chatMessage.messageBody: "
                        + chatMessage.messageBody);
                Logger.warn(tag,"updateLastSendMessage ------> room.last_message: " + room.last_message);
                Logger.warn(tag,"updateLastSendMessage ------> room.sendTime: " + room.sendTime);
                Logger.warn(tag,"updateLastSendMessage ------> room.noReadsCount: "
                        + room.noReadsCount);

                ContentValues values = room.getXmppRoom(uid, userName, gson)
                        .toContentValues();

                String where2 = RoomColumn.ID.getName() + " = ? ";
                String[] idArgs = { id };
                Logger.warn(tag," ");

                // Writes each rebuilt value to the warning log before the update. This has no
                // effect on what is stored.
                for(Map.Entry entrySet : values.valueSet()){
                    Logger.warn(tag,"updateLastSendMessage ------> values  key:" + entrySet.getKey() +
                            "   value: " + entrySet.getValue());
                }
                int affectCount = cr.update(RoomTable.CONTENT_URI3, values, where2, idArgs);
                Logger.warn(tag,"updateLastSendMessage ------> id  " + id + "  affectCount  "
                        + affectCount);
                if (affectCount > 0)
                    result = true;

            }
            if (cursor != null)
                cursor.close();
            return result;
        }

        /**
         * Sets the room's unread count to 0 in its JSON config and rewrites the row through
         * getXmppRoom. When lastMessage is given, its body and remoteTimeStamp also replace the
         * preview and sendTime.
         */
        public static boolean markRoomRead(Context context, String uid, String userName,
                                           String roomJid, Gson gson, XmppRoomChatInfo lastMessage) {
            Logger.verbose(tag,"roomHelper: markRoomRead userId-->" + uid + "  roomName-->" + roomJid);
            String where = RoomColumn.UID.getName() + " = ? and "
                    + RoomColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = { uid, roomJid };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, where, selectionArgs, null);
            boolean result = false;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(RoomTable.RoomColumn.ID.getIndex());
                    String configInfo = cursor
                            .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                    XmppUserChatRooms.UserChatRoom room = gson.fromJson(configInfo,
                            XmppUserChatRooms.UserChatRoom.class);
                    room.noReadsCount = 0;
                    // A null lastMessage leaves the stored preview and time as they were.
                    if (lastMessage != null) {
                        room.setXmppMessageBody(gson, lastMessage.body);
                        room.sendTime = lastMessage.remoteTimeStamp;
                    }
                    String where2 = RoomColumn.ID.getName() + " = ? ";
                    String[] idArgs = { id };
                    int affectRows = cr.update(RoomTable.CONTENT_URI3,
                            room.getXmppRoom(uid, userName, gson).toContentValues(), where2, idArgs);
                    result = affectRows > 0;
                    Logger.verbose(tag,"roomhelper: affectRows -->" + affectRows);
                }
                cursor.close();
            }
            return result;
        }

        /**
         * Sets isAtMe in the JSON config of the first row matching uid and room JID and writes
         * back only ROOM_CONFIG. Returns whether that row changed.
         */
        public static boolean setAtMe(Context context, String uid,
                                            String roomJid, boolean isAt, Gson gson) {
            boolean result = false;
            StringBuffer where = new StringBuffer();

            String order=null;

            where.append(RoomColumn.UID.getName()).append(" = ? ").append(" and ")
                    .append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
            String[] selectionArgs = {uid, roomJid };
            String whereStr = where.toString();

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, whereStr, selectionArgs, order);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(RoomTable.RoomColumn.ID.getIndex());
                /** 从db 数据中恢复  群/讨论组 信息**/
                String configInfo = cursor
                        .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                XmppUserChatRooms.UserChatRoom room = gson.fromJson(configInfo,
                        XmppUserChatRooms.UserChatRoom.class);

                room.isAtMe = isAt;

                /** 修改更新**/
                ContentValues values = new ContentValues();
                values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(),
                        gson.toJson(room));

                String where2 = RoomColumn.ID.getName() + " = ? ";
                String[] idArgs = { id };
                int affectCount = cr.update(RoomTable.CONTENT_URI3, values,
                        where2, idArgs);
                if (affectCount > 0)
                    result = true;

            }
            if (cursor != null)
                cursor.close();
            return result;
        }

        /**
         * Sets isShowLevel in the JSON config, with the same steps and return rule as setAtMe.
         */
        public static boolean setShowLevel(Context context, String uid,
                                                 String roomJid, boolean isShow, Gson gson) {
            boolean result = false;
            StringBuffer where = new StringBuffer();

            String order=null;

            where.append(RoomColumn.UID.getName()).append(" = ? ").append(" and ")
                    .append(RoomColumn.ROOM_JID.getName()).append(" =  ? ");
            String[] selectionArgs = {uid, roomJid };
            String whereStr = where.toString();

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, whereStr, selectionArgs, order);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String id = cursor.getString(RoomTable.RoomColumn.ID.getIndex());
                /** 从db 数据中恢复  群/讨论组 信息**/
                String configInfo = cursor
                        .getString(RoomTable.RoomColumn.ROOM_CONFIG.getIndex());
                XmppUserChatRooms.UserChatRoom room = gson.fromJson(configInfo,
                        XmppUserChatRooms.UserChatRoom.class);

                room.isShowLevel = isShow;

                /** 修改更新**/
                ContentValues values = new ContentValues();
                values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(),
                        gson.toJson(room));

                String where2 = RoomColumn.ID.getName() + " = ? ";
                String[] idArgs = { id };
                int affectCount = cr.update(RoomTable.CONTENT_URI3, values,
                        where2, idArgs);
                if (affectCount > 0)
                    result = true;

            }
            if (cursor != null)
                cursor.close();
            return result;
        }

        /**
         * Adds one to historyNoReads in the JSON of the room row the uri addresses, and then
         * rewrites the whole row. Nothing is returned; the changed-row count is only logged.
         */
        public static void increaseHistoryNoRead(Context context, Uri uri,
                                                          Gson gson) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(uri, RoomTable.PROJECTION, null, null,
                    null);
            int affectCount = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.getString(RoomTable.RoomColumn.ID.getIndex());
                    String configInfo = cursor
                            .getString(RoomTable.RoomColumn.ROOM_CONFIG
                                    .getIndex());
                    // uid and user name are read from the row's own columns, so the rebuilt values
                    // keep the owner the row already had.
                    String uId = cursor.getString(RoomColumn.UID.getIndex());
                    String nN = cursor.getString(RoomColumn.USER_NAME.getIndex());
                    XmppUserChatRooms.UserChatRoom chatRoom = gson.fromJson(
                            configInfo, XmppUserChatRooms.UserChatRoom.class);
                    // A stored historyNoReads of 0 becomes 1 on one call.
                    chatRoom.historyNoReads++;

                    ContentValues values = chatRoom.getXmppRoom(uId, nN, gson)
                            .toContentValues();

                    affectCount += cr.update(uri, values, null, null);
                }
                cursor.close();
            }
            Logger.verbose(tag,"updateHistoryNoRead -----> affectRows: "
                    + affectCount);
        }

        /**
         * Sets only the HISTORY_NO_READS column to "0" on the matching rows. The historyNoReads
         * value inside ROOM_CONFIG keeps whatever it held.
         */
        public static void markHistoryNoRead(Context context, String uid,
                                                   String roomJid) {
            String where = RoomColumn.UID.getName() + " = ?  and "
                    + RoomColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = { uid, roomJid };

            ContentValues values = new ContentValues();
            values.put(RoomTable.RoomColumn.HISTORY_NO_READS.getName(), "0");
            ContentResolver cr = context.getContentResolver();
            int affectRows = cr.update(RoomTable.CONTENT_URI3, values, where,
                    selectionArgs);
            Logger.verbose(tag,"markHistoryNoRead -----> affectRows: " + affectRows);
        }

        /**
         * Returns the largest LAST_TIME among the user's rooms that have VISIBLE 0 and NO_READS
         * above 0. It is 0 when the cursor is null.
         */
        public static long  getMaxLastTime(Context context,String uid){
            long result = 0;
            String lastTimeColumn    = RoomColumn.LAST_TIME.getName();
            // An aggregate projection gives a single result row, so the sort order passed below
            // does not change the value.
            String[] projection = new String[]{ "max(" + lastTimeColumn + ")"};
            String where = RoomColumn.UID.getName()+" = ? and "+RoomColumn.VISIBLE.getName()
                    +" = 0 and "+RoomColumn.NO_READS.getName()+" >0 ";
            String[] selectionArgs = { uid };
            String order = lastTimeColumn + " asc ";

            ContentResolver resolver = context.getContentResolver();
            Cursor cursor=resolver.query(RoomTable.CONTENT_URI3, projection,where, selectionArgs,order);
            if(cursor!=null){
                cursor.moveToFirst();
                // When no row matches, max() yields SQL NULL, and getLong reads that as 0.
                result=cursor.getLong(0);
                cursor.close();
            }
            return result;
        }
        /**
         * Clears a room's preview without deleting any messages. It stamps the current time from
         * ChatService.getSystemTime as the last clear time, both in the LAST_CLEAR_TIME column and
         * in the JSON config. It empties LAST_MESSAGE and sets LAST_TIME to 0. The first query
         * only checks that a matching row exists; the update then uses the same where clause.
         */
        public static boolean clearRoomHistory(Context context,
                                                     String uid, String roomJid, Gson gson) {
            int affectRows = 0;
            String where = MessageTable.MessageColumn.UID.getName() + " = ?  and "
                    + MessageTable.MessageColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = { uid, roomJid };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, where, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The same time value goes into both the JSON and the column, so the two
                    // copies match.
                    long currentTime = ChatService.getSystemTime();

                    String configInfo = cursor
                            .getString(RoomTable.RoomColumn.ROOM_CONFIG
                                    .getIndex());
                    XmppUserChatRooms.UserChatRoom room = gson.fromJson(
                            configInfo, XmppUserChatRooms.UserChatRoom.class);
                    room.last_message = null;
                    room.lastClearTime = currentTime;

                    ContentValues values = new ContentValues();
                    values.put(RoomTable.RoomColumn.LAST_CLEAR_TIME.getName(),
                            currentTime);
                    values.put(RoomTable.RoomColumn.LAST_MESSAGE.getName(), "");
                    values.put(RoomTable.RoomColumn.LAST_TIME.getName(), "0");
                    values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(),
                            gson.toJson(room));
                    affectRows = cr.update(RoomTable.CONTENT_URI3, values,
                            where, selectionArgs);
                }
                cursor.close();
            }
            return affectRows > 0 ? true : false;
        }

        /**
         * Writes the given time into LAST_TIME of the matching room rows, but only if the
         * preceding query finds one. Returns whether any row changed.
         */
        public static boolean updateLastTime(Context context,
                                                   String uid, String roomJid, long time) {
            int affectRows = 0;
            String where = MessageTable.MessageColumn.UID.getName() + " = ?  and "
                    + MessageTable.MessageColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = { uid, roomJid };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, where, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put(RoomTable.RoomColumn.LAST_TIME.getName(), time);
                    affectRows = cr.update(RoomTable.CONTENT_URI3, values,
                            where, selectionArgs);
                }
                cursor.close();
            }
            return affectRows > 0 ? true : false;
        }

        /**
         * Replaces the whole ROOM_CONFIG JSON with the given room. It is serialized by the
         * application-wide Gson from BangApplication, not by a Gson argument. The room JID for the
         * selection comes from room.getRoomJid().
         */
        public static boolean updateRoomConfig(Context context,
                                                     String uid, XmppUserChatRooms.UserChatRoom room) {
            int affectRows = 0;
            String where = MessageTable.MessageColumn.UID.getName() + " = ?  and "
                    + MessageTable.MessageColumn.ROOM_JID.getName() + " = ? ";
            String[] selectionArgs = { uid, room.getRoomJid()};
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, where, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(),
                            BangApplication.getInstance().getGson().toJson(room));
                    affectRows = cr.update(RoomTable.CONTENT_URI3, values,
                            where, selectionArgs);
                }
                cursor.close();
            }
            return affectRows > 0 ? true : false;
        }

        /**
         * Returns the user's rooms with VISIBLE 0 or 2, keyed by room JID. If two rows share a
         * JID, the later row in the cursor replaces the earlier one in the map.
         */
        public static HashMap<String, XmppRoom> getRoomMapByUser(Context context, String uid) {
            Logger.verbose(tag,"queryRoomMap------>");
            HashMap<String, XmppRoom> result = new HashMap<String, XmppRoom>();
            String selection = RoomTable.RoomColumn.UID.getName()
                    + " = ?  and " + RoomColumn.VISIBLE.getName() + " in (0,2) ";
            String[] selectionArgs = { uid };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr
                    .query(RoomTable.CONTENT_URI3, RoomTable.PROJECTION,
                            selection, selectionArgs, null);
            if (cursor != null) {
                // The for-loop header does the moveToFirst and moveToNext itself. An empty cursor
                // is already after the last row, so the body never runs.
                for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor
                        .moveToNext()) {
                    XmppRoom room = new XmppRoom(cursor);
                    Logger.verbose(tag,"queryRoomMap------> roomJid:" + room.roomJid);
                    Logger.verbose(tag,"queryRoomMap------> room.roomConfig:" + room.roomConfig);
                    Logger.verbose(tag,"   ");
                    result.put(room.roomJid, room);
                }
                cursor.close();
            }
            return result;
        }

        //key: roomJid
        public static HashMap<String, XmppRoom> getAllRoomMap(Context context, String uid) {
            // Like getRoomMapByUser but with no visibility filter. syncRooms starts from this map
            // so that hidden rooms are matched too, and are updated rather than inserted again.
            Logger.verbose(tag,"queryRoomMap------>");
            HashMap<String, XmppRoom> rooms = new HashMap<String, XmppRoom>();
            String selection = RoomTable.RoomColumn.UID.getName() + " = ? ";
            String[] selectionArgs = { uid };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,RoomTable.PROJECTION,selection, selectionArgs, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); cursor.isAfterLast() == false; cursor.moveToNext()) {
                    XmppRoom room = new XmppRoom(cursor);
                    Logger.verbose(tag,"queryRoomMap------> roomJid:" + room.roomJid);
                    Logger.verbose(tag,"queryRoomMap------> room.roomConfig:"+ room.roomConfig);
                    Logger.verbose(tag,"   ");
                    rooms.put(room.roomJid, room);
                }
                cursor.close();
            }
            return rooms;
        }

        /**
         * Merges a room list into the stored rooms for one user and returns {inserted rooms,
         * hidden rooms}. Each room in the list is removed from the stored map and queued as an
         * update, or queued as an insert if it was not stored. What remains in the map afterwards
         * are stored rooms the list did not contain. Those are turned into hide and message-delete
         * operations. Everything is applied in one applyBatch. synchronized on the class keeps two
         * syncs from interleaving their read of the map with their batch.
         */
        public static synchronized Object[] syncRooms(
                Context context, List<XmppUserChatRooms.UserChatRoom> rs,
                String uid, String userName, Gson gson) {

            DebugLog.log(tag, "doWithRooms ------->" + Thread.currentThread().getName());

            // Slot 0 will hold the inserted XmppRoom list and slot 1 the hidden list; callers have
            // to cast them back.
            Object[] object = new Object[2];
            // Removing entries as rooms are matched is what leaves only the unlisted rooms in this
            // map for the hide step and the GroupJoinTool cleanup.
            HashMap<String, XmppRoom> rooms = getAllRoomMap(context, uid);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            ArrayList<XmppRoom> insertList = new ArrayList<>();
            ArrayList<XmppRoom> hideList = new ArrayList<>();

            boolean teacherChange = false; // 是否 清除 非老师发表的 消息

            GroupJoinTool tool = new GroupJoinTool(context);
            // A null or empty list skips all updates and inserts. Every stored room then stays in
            // the map and goes through the hide step.
            if (null != rs&&rs.size()>0) {
                for (XmppUserChatRooms.UserChatRoom room : rs) {
                    Logger.verbose(tag, " ");
                    String roomJid = room.getRoomJid();
                    XmppRoom xmppRoom = null;
                    if (rooms.containsKey(roomJid)) {
                        xmppRoom = rooms.remove(roomJid);

                        // 判断是否存在老师列表变更
                        XmppUserChatRooms.UserChatRoom tempRoom = gson.
                                fromJson(xmppRoom.roomConfig, XmppUserChatRooms.UserChatRoom.class);
                        // An empty stored config parses to null: there is no former list to compare.
                        if (tempRoom != null && room.getRoomType() == XmppUserChatRooms.RoomType.LIVE_TEACH) {
                            // The teacher lists are compared as Gson JSON text, so order counts. A
                            // list [a, b] against a stored [b, a] is treated as a change.
                            String latterTeacher = gson.toJson(room.teacherList);
                            String formerTeacher = gson.toJson(tempRoom.teacherList);
                            if (!latterTeacher.equals(formerTeacher)) {
                                teacherChange = true;
                                // This runs at once, outside the batch. It deletes the stored
                                // messages of this room whose PFROM equals a name in the new
                                // teacher list.
                                MessageHelper.deleteMessagesByUsers(context,
                                        uid, roomJid, room.teacherList);
                                Logger.warn("bug ------> doWithRooms ----> teacher change ");
                            }
                        }

                        // The stored XmppRoom takes the new room's data first, and the update is
                        // then matched by room JID and uid rather than by row id.
                        xmppRoom.updateXmppRoom(room, userName, gson);
                        ContentValues values = xmppRoom.toUpdateContentValues();
                        ContentProviderOperation operation = ContentProviderOperation
                                .newUpdate(RoomTable.CONTENT_URI3)
                                .withSelection(
                                        RoomTable.RoomColumn.ROOM_JID.getName()
                                                + " = ? and "
                                                + RoomTable.RoomColumn.UID
                                                .getName() + " = ? ",
                                        new String[]{roomJid, uid}).withValues(values).build();
                        operations.add(operation);
                        Logger.verbose(tag, "update ------> " + roomJid);
                        for (Map.Entry entrySet : values.valueSet()) {
                            Logger.verbose(tag, "update ------> values  key:" + entrySet.getKey() +
                                    "   value: " + entrySet.getValue());
                        }

                    } else {
                        // insert
                        xmppRoom = room.getXmppRoom(uid, userName, gson);
                        // A room not stored yet becomes an insert. It is also recorded in
                        // insertList for the caller and saved to GroupJoinTool under the room's
                        // name.
                        ContentValues values = xmppRoom.toContentValues();
                        ContentProviderOperation operation = ContentProviderOperation
                                .newInsert(RoomTable.CONTENT_URI3)
                                .withValues(values).build();
                        operations.add(operation);
                        insertList.add(xmppRoom);
                        Logger.verbose(tag, "insert ------> " + roomJid);
                        for (Map.Entry entrySet : values.valueSet()) {
                            Logger.verbose(tag, "insert ------> values  key:" + entrySet.getKey() +
                                    "   value: " + entrySet.getValue());
                        }

                        tool.save(uid, room.name);
                    }
                }
            }

            //处理隐藏房间, 及 未返回的房间
            Object[] tempResult = buildHideRoomOperations(uid, rooms, gson);
            // The hide operations are appended after all updates and inserts, so in the batch they
            // come after every change to listed rooms.
            hideList.addAll((ArrayList<XmppRoom>) tempResult[0]);
            operations.addAll((ArrayList<ContentProviderOperation>) tempResult[1]);

            try {
                // The batch goes to the provider authority named here. If it throws, the error is
                // only printed and the method still returns the insert and hide lists it built.
                context.getContentResolver().applyBatch("com.weltario.bang.chat.provider.ChatProvider",operations);

            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }

            // The teacher-change event is posted after the batch, once per sync, however many
            // rooms had a changed teacher list.
            if (teacherChange) {
                ChatEventPublisher.postTeacherListChange();
            }

            // Each unlisted room's entry is removed from GroupJoinTool under the part of its JID
            // before "@"; for example, "room1@host" gives "room1". Rooms with VISIBLE 2 are
            // removed here too, even though the hide step skips them.
            for (Map.Entry<String, XmppRoom> entry : rooms.entrySet()) {
                String jid = entry.getKey();
                String[] temp = jid.split("@");
                tool.remove(uid, temp[0]);
            }


            object[0] = insertList;
            object[1] = hideList;
            return object;
        }

        /**
         * Turns the stored rooms not contained in the list into batch operations and returns
         * {hidden rooms, operations}. For each room it sets VISIBLE to "1", clears the counters
         * and preview, and deletes the room's messages. Nothing is applied here; syncRooms runs
         * the operations.
         */
        private static Object[] buildHideRoomOperations(String uid, HashMap<String, XmppRoom> rooms,
                                                       Gson gson) {
            Object[] object = new Object[2];
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            ArrayList<XmppRoom> hideList = new ArrayList<>();
            for (Map.Entry entry : rooms.entrySet()) {
                String where = RoomTable.RoomColumn.ROOM_JID.getName()
                        + " = ? and " + RoomTable.RoomColumn.UID.getName()
                        + " = ? ";
                XmppRoom room = (XmppRoom) entry.getValue();
                // Rooms whose visibleType is 2 are skipped completely. They get no update and no
                // message delete, and they are not added to the hidden list.
                if (room.visibleType != 2) {

                    // 清空消息
                    XmppUserChatRooms.UserChatRoom tempRoom = gson.
                            fromJson(room.roomConfig,
                                    XmppUserChatRooms.UserChatRoom.class);
                    // The counters and preview are reset both inside the JSON config and in the
                    // matching columns below, so that the two stay consistent. An empty stored config
                    // parses to null and is left as it is.
                    if (tempRoom != null) {
                        tempRoom.historyNoReads = 0;
                        tempRoom.last_message = null;
                        tempRoom.sendTime = 0;
                        tempRoom.noReadsCount = 0;
                    }

                    ContentValues values = new ContentValues();
                    // VISIBLE "1" is the same value hideRoom writes, so isRoomHidden reports these
                    // rooms as hidden afterwards.
                    values.put(RoomTable.RoomColumn.VISIBLE.getName(), "1");
                    values.put(RoomTable.RoomColumn.HISTORY_NO_READS.getName(),
                            "0");
                    values.put(RoomTable.RoomColumn.LAST_MESSAGE.getName(), "");
                    values.put(RoomTable.RoomColumn.LAST_TIME.getName(), "0");
                    values.put(RoomTable.RoomColumn.NO_READS.getName(), "0");
                    // Without a parsed config, ROOM_CONFIG is left out of the update and the
                    // stored JSON keeps its old counters.
                    if (tempRoom != null)
                        values.put(RoomTable.RoomColumn.ROOM_CONFIG.getName(),
                                gson.toJson(tempRoom));

                    ContentProviderOperation operation = ContentProviderOperation
                            .newUpdate(RoomTable.CONTENT_URI3)
                            .withSelection(where, new String[] {
                                    (String) entry.getKey(), uid })
                            .withValues(values).build();
                    // The hidden list holds the XmppRoom as it was read before this update.
                    hideList.add((XmppRoom) entry.getValue());
                    operations.add(operation);

                    // 删除消息
                    operation = ContentProviderOperation
                            .newDelete(MessageTable.CONTENT_URI2)
                            .withSelection(
                                    where,
                                    new String[]{(String) entry.getKey(),
                                            uid}).build();
                    // The message delete is queued right after the room update for the same room.
                    // It reuses the where string built from RoomColumn names, with room JID and
                    // uid bound in that order.
                    operations.add(operation);

                    Logger.verbose(tag, "update delete ------> " + (String) entry.getKey());
                    for (Map.Entry entrySet : values.valueSet()) {
                        Logger.verbose(tag, "update delete ------> values  key:" + entrySet.getKey() +
                                "   value: " + entrySet.getValue());
                    }

                }
            }
            // Slot 0 holds the hidden rooms and slot 1 the operations, matching the casts in
            // syncRooms.
            object[0] = hideList;
            object[1] = operations;
            return object;
        }

        /**
         * Shared reader for the room table. It builds one XmppRoom per row in cursor order and
         * returns an empty list rather than null when nothing matches.
         */
        public static ArrayList<XmppRoom> queryRooms(Context context,
                                                            String where, String[] selectionArgs, String order) {
            ArrayList<XmppRoom> result = new ArrayList<XmppRoom>();
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(RoomTable.CONTENT_URI3,
                    RoomTable.PROJECTION, where, selectionArgs, order);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {
                        XmppRoom room = new XmppRoom(cursor);
                        result.add(room);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return result;
        }

        /**
         * Parses ROOM_CONFIG from each matching row into a UserChatRoom. A room is kept when its
         * status equals isSearchForDb, or always when isNeedNullRoomInfo is true.
         */
        public static ArrayList<XmppUserChatRooms.UserChatRoom> queryUserRooms(Context context,
                                                                                      Gson gson, String where, String[] selectionArgs, String order, boolean isSearchForDb,
                                                                                      boolean isNeedNullRoomInfo) {
            ArrayList<XmppUserChatRooms.UserChatRoom> result = new ArrayList<>();
            ContentResolver cr = context.getContentResolver();

            Cursor cursor = cr.query(RoomTable.CONTENT_URI3, RoomTable.PROJECTION, where, selectionArgs, order);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {

                        String configInfo = cursor
                                .getString(RoomTable.RoomColumn.ROOM_CONFIG
                                        .getIndex());
                        XmppUserChatRooms.UserChatRoom room = gson.fromJson(
                                configInfo, XmppUserChatRooms.UserChatRoom.class);
                        // For example, with isSearchForDb false and isNeedNullRoomInfo false, a
                        // room with status true is dropped and one with status false is kept. If
                        // isNeedNullRoomInfo is true, both are kept.
                        if (room.status == isSearchForDb || isNeedNullRoomInfo) {
                            result.add(room);
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
            return result;
        }

    }


}
