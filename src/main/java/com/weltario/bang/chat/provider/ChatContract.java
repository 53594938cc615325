/*
 * Defines the schema of the chat room and chat message SQLite tables, plus the content URIs, MIME
 * types and column projections used to address them. Each nested table class keeps its columns in
 * an enum whose constants supply the names and SQL types for createTable, PROJECTION,
 * buildInsertSql and bindValues. Those four stay consistent only while they list columns in
 * matching order. createTable builds a table and onUpgrade drops and rebuilds it. buildInsertSql
 * yields a positional INSERT whose placeholders bindValues fills from a ContentValues keyed by the
 * same column names.
 */
package com.weltario.bang.chat.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public abstract class ChatContract {

    /**
     * URIs built from this authority are routed by the content resolver only to a provider
     * registered under this same string.
     */
    public static final String AUTHORITY = "com.weltario.bang.chat.provider.ChatProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);


    /**
     * Private, yet the nested table classes can still extend ChatContract, because a nested class
     * may call a private constructor of its enclosing class.
     */
    private ChatContract() {
    }

    //room表
    public static class RoomTable extends ChatContract implements BaseColumns{

        private static final String TAG = RoomTable.class.getSimpleName();
        public static final String TABLE_NAME = "table_room";
        public static final Uri CONTENT_URI3 = Uri.parse(CONTENT_URI + "/" + TABLE_NAME);
        /**
         * MIME types in the vnd.android.cursor.dir and vnd.android.cursor.item forms Android uses
         * for a set of rows and for a single row.
         */
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/chatroom";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/chatroom";

        /**
         * Lists every column in the same order as the RoomColumn constants, so for a cursor
         * queried with this projection RoomColumn.getIndex() equals the cursor column index. For
         * example, ROOM_JID has ordinal 4 and is the fifth entry here. Reordering either side
         * breaks that match.
         */
        public static final String[] PROJECTION = new String[] {
                RoomColumn.ID.getName(),
                RoomColumn.VISIBLE.getName(),
                RoomColumn.UID.getName(),
                RoomColumn.USER_NAME.getName(),
                RoomColumn.ROOM_JID.getName(),
                RoomColumn.ROOM_NAME.getName(),
                RoomColumn.NO_READS.getName(),
                RoomColumn.HISTORY_NO_READS.getName(),
                RoomColumn.LAST_TIME.getName(),
                RoomColumn.LAST_CLEAR_TIME.getName(),
                RoomColumn.LAST_MESSAGE.getName(),
                RoomColumn.ROOM_CONFIG.getName()
        };

        /**
         * Private so RoomTable is used only through its static members.
         */
        private RoomTable() {

        }

        /**
         * _id is an integer primary key with AUTOINCREMENT, so it aliases the rowid and SQLite
         * does not hand out ids of deleted rows again. visible, noReads and history_NoReads
         * default to 0 when an insert leaves them out.
         */
        public static void createTable(SQLiteDatabase db) {
            // The statement has no IF NOT EXISTS, so it fails when table_room already exists;
            // onUpgrade therefore drops the table before calling it.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                            + RoomColumn.ID.getName() + " " + RoomColumn.ID.getType() + " PRIMARY KEY AUTOINCREMENT, "
                            + RoomColumn.VISIBLE.getName() + " " + RoomColumn.VISIBLE.getType() + " DEFAULT 0 , "
                            + RoomColumn.UID.getName() + " " + RoomColumn.UID.getType() + ", "
                            + RoomColumn.USER_NAME.getName() + " " + RoomColumn.USER_NAME.getType() + ", "
                            + RoomColumn.ROOM_JID.getName() + " " + RoomColumn.ROOM_JID.getType() + ", "
                            + RoomColumn.ROOM_NAME.getName() + " " + RoomColumn.ROOM_NAME.getType() + ", "
                            + RoomColumn.NO_READS.getName() + " " + RoomColumn.NO_READS.getType() + " default 0, "
                            + RoomColumn.HISTORY_NO_READS.getName() + " " + RoomColumn.HISTORY_NO_READS.getType() + " default 0, "
                            + RoomColumn.LAST_TIME.getName() + " " + RoomColumn.LAST_TIME.getType() + ", "
                            + RoomColumn.LAST_CLEAR_TIME.getName() + " " + RoomColumn.LAST_CLEAR_TIME.getType() + ", "
                            + RoomColumn.LAST_MESSAGE.getName() + " " + RoomColumn.LAST_MESSAGE.getType() + ", "
                            + RoomColumn.ROOM_CONFIG.getName() + " " + RoomColumn.ROOM_CONFIG.getType() + ");");
        }

        public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs only when the version rises; an equal or lower newVersion leaves the table and
            // its rows untouched.
            if (oldVersion < newVersion) {
                Log.i(TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");

                // Drops the table with all its rows before recreating it empty with the current
                // schema, so no room survives an upgrade.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            }
        }

        /**
         * Builds a plain INSERT naming all twelve columns in RoomColumn order, followed by twelve
         * ? placeholders in groups of 5, 5 and 2. bindValues binds placeholder n to the n-th
         * column named here, so a column added here needs both a new placeholder and a matching
         * bind.
         */
        static String buildInsertSql() {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            sb.append(RoomColumn.ID.getName()).append(", ");
            sb.append(RoomColumn.VISIBLE.getName()).append(", ");
            sb.append(RoomColumn.UID.getName()).append(", ");
            sb.append(RoomColumn.USER_NAME.getName()).append(", ");
            sb.append(RoomColumn.ROOM_JID.getName()).append(", ");
            sb.append(RoomColumn.ROOM_NAME.getName()).append(", ");
            sb.append(RoomColumn.NO_READS.getName()).append(", ");
            sb.append(RoomColumn.HISTORY_NO_READS.getName()).append(", ");
            sb.append(RoomColumn.LAST_TIME.getName()).append(", ");
            sb.append(RoomColumn.LAST_CLEAR_TIME.getName()).append(", ");
            sb.append(RoomColumn.LAST_MESSAGE.getName()).append(", ");
            sb.append(RoomColumn.ROOM_CONFIG.getName()).append(" ) VALUES ");
            // These appends yield (?,?,?,?,?   ,?,?,?,?,?,   ?,?): the commas joining the groups
            // sit at the start of the second group and after its padding, and SQL ignores the
            // spaces.
            sb.append("(?,?,?,?,?").append("   ");
            sb.append(",?,?,?,?,?").append(",   ");
            sb.append("?,?");
            sb.append(")");
            return sb.toString();
        }

        /**
         * Binds one ContentValues row to a statement compiled from buildInsertSql, using indexes 1
         * to 12 in column order. Integer columns are required: getAsLong returns null for an
         * absent key, and unboxing that null for bindLong throws NullPointerException. Absent or
         * null text columns are bound as an empty string, not SQL NULL.
         */
        static void bindValues(SQLiteStatement stmt, ContentValues values) {
            // _id is bound explicitly, so the row keeps the caller's id instead of taking the next
            // autoincrement value. An id that already exists violates the primary key, and the
            // insert fails.
            stmt.bindLong(1, values.getAsLong(RoomColumn.ID.getName()));
            stmt.bindLong(2, values.getAsLong(RoomColumn.VISIBLE.getName()));
            stmt.bindLong(3, values.getAsLong(RoomColumn.UID.getName()));
            String userName = values.getAsString(RoomColumn.USER_NAME.getName());
            stmt.bindString(4, userName != null ? userName : "");
            String jid = values.getAsString(RoomColumn.ROOM_JID.getName());
            stmt.bindString(5, jid != null ? jid : "");

            String roomName = values.getAsString(RoomColumn.ROOM_NAME.getName());
            stmt.bindString(6, roomName != null ? roomName : "");
            // noReads and history_NoReads must be supplied even though createTable gives them a
            // default of 0. That default applies only to columns an INSERT leaves out, and
            // buildInsertSql names every column.
            stmt.bindLong(7, values.getAsLong(RoomColumn.NO_READS.getName()));
            stmt.bindLong(8, values.getAsLong(RoomColumn.HISTORY_NO_READS.getName()));
            stmt.bindLong(9, values.getAsLong(RoomColumn.LAST_TIME.getName()));
            stmt.bindLong(10, values.getAsLong(RoomColumn.LAST_CLEAR_TIME.getName()));
            String roomMessage = values.getAsString(RoomColumn.LAST_MESSAGE.getName());
            stmt.bindString(11, roomMessage != null ? roomMessage : "");
            String roomConfig = values.getAsString(RoomColumn.ROOM_CONFIG.getName());
            stmt.bindString(12, roomConfig != null ? roomConfig : "");

        }

        /**
         * 表格字段
         */
        public enum RoomColumn implements Column {

            /**
             * Each constant pairs the SQL column name with the declared type used by createTable.
             * Declaration order fixes getIndex, which must stay aligned with PROJECTION and with
             * the bind order of buildInsertSql and bindValues.
             */
            ID("_id", "integer"),
            VISIBLE("visible", "integer"),
            UID("uid", "integer"),
            USER_NAME("userName", "text"),
            ROOM_JID("roomJid", "text"),
            ROOM_NAME("roomName", "text"),
            NO_READS("noReads", "integer"),
            HISTORY_NO_READS("history_NoReads", "integer"),
            LAST_TIME("lastTime", "integer"),
            LAST_CLEAR_TIME("lastClearTime", "integer"),
            LAST_MESSAGE("lastMessage", "text"),
            ROOM_CONFIG("roomConfig", "text");

            private final String columnName;
            private final String columnType;

            RoomColumn(String columnName, String columnType) {
                this.columnName = columnName;
                this.columnType = columnType;
            }

            @Override
            public int getIndex() {
                // Returns the constant's position in this enum, from 0 for ID to 11 for
                // ROOM_CONFIG. It is not read from a cursor, so it matches cursor positions only
                // for queries that use PROJECTION.
                return ordinal();
            }

            @Override
            public String getName() {
                return columnName;
            }

            @Override
            public String getType() {
                return columnType;
            }
        }

    }

    /**
     * Same layout as RoomTable, for a message table of twenty columns.
     */
    public static class MessageTable extends ChatContract implements BaseColumns {

        private static final String TAG = MessageTable.class.getSimpleName();

        public static final String TABLE_NAME = "table_message";
        public static final Uri CONTENT_URI2 = Uri.parse(CONTENT_URI + "/" + TABLE_NAME);
        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/chatmessage";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/chatmessage";


        /**
         * Same order as the MessageColumn constants, so getIndex() gives the cursor column index
         * for queries made with this projection. For example, BODY has ordinal 11 and is the
         * twelfth entry.
         */
        public static final String[] PROJECTION = new String[] {
                MessageColumn.ID.getName(),
                MessageColumn.VISIBLE.getName(),
                MessageColumn.UID.getName(),
                MessageColumn.MESSAGE_ID.getName(),
                MessageColumn.MESSAGE_TYPE.getName(),
                MessageColumn.PACKET_ID.getName(),
                MessageColumn.ROOM_JID.getName(),
                MessageColumn.FROM_JID.getName(),
                MessageColumn.PFROM.getName(),
                MessageColumn.TO_JID.getName(),
                MessageColumn.PTO.getName(),
                MessageColumn.BODY.getName(),
                MessageColumn.NICK_NAME.getName(),
                MessageColumn.STATUS.getName(),
                MessageColumn.TYPE.getName(),
                MessageColumn.IS_SEND.getName(),
                MessageColumn.IS_PLAYED.getName(),
                MessageColumn.TIME_TAG.getName(),
                MessageColumn.REMOTE_TIMESTAMP.getName(),
                MessageColumn.LOCAL_TIMESTAMP.getName()
        };

        private MessageTable(){

        }

        /**
         * The physical column order here puts remoteTimeStamp before tag, unlike MessageColumn. In
         * a SELECT * cursor those two columns sit at positions other than their getIndex() values,
         * while queries using PROJECTION are unaffected.
         */
        public static void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                            + MessageColumn.ID.getName() + " " + MessageColumn.ID.getType() + " PRIMARY KEY AUTOINCREMENT, "
                            + MessageColumn.VISIBLE.getName() + " " + MessageColumn.VISIBLE.getType() + " default 0 , "
                            + MessageColumn.UID.getName() + " " + MessageColumn.UID.getType() + ", "
                            + MessageColumn.MESSAGE_ID.getName() + " " + MessageColumn.MESSAGE_ID.getType() + ", "
                            + MessageColumn.MESSAGE_TYPE.getName() + " " + MessageColumn.MESSAGE_TYPE.getType() + ", "
                            + MessageColumn.PACKET_ID.getName() + " " + MessageColumn.PACKET_ID.getType() + ", "
                            + MessageColumn.ROOM_JID.getName() + " " + MessageColumn.ROOM_JID.getType() + ", "
                            + MessageColumn.FROM_JID.getName() + " " + MessageColumn.FROM_JID.getType() + ", "
                            + MessageColumn.PFROM.getName() + " " + MessageColumn.PFROM.getType() + ", "
                            + MessageColumn.TO_JID.getName() + " " + MessageColumn.TO_JID.getType() + ", "
                            + MessageColumn.PTO.getName() + " " + MessageColumn.PTO.getType() + ", "
                            + MessageColumn.BODY.getName() + " " + MessageColumn.BODY.getType() + ", "
                            + MessageColumn.NICK_NAME.getName() + " " + MessageColumn.NICK_NAME.getType() + ", "
                            + MessageColumn.STATUS.getName() + " " + MessageColumn.STATUS.getType() + ", "
                            + MessageColumn.TYPE.getName() + " " + MessageColumn.TYPE.getType() + ", "
                            + MessageColumn.IS_SEND.getName() + " " + MessageColumn.IS_SEND.getType() + ", "
                            + MessageColumn.IS_PLAYED.getName() + " " + MessageColumn.IS_PLAYED.getType() + ", "
                            + MessageColumn.REMOTE_TIMESTAMP.getName() + " " + MessageColumn.REMOTE_TIMESTAMP.getType() + ", "
                            + MessageColumn.TIME_TAG.getName() + " " + MessageColumn.TIME_TAG.getType() + ", "
                            + MessageColumn.LOCAL_TIMESTAMP.getName() + " " + MessageColumn.LOCAL_TIMESTAMP.getType() + ");");
        }

        public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // As in RoomTable.onUpgrade, every stored message is discarded and the table recreated
            // empty whenever the version rises.
            if (oldVersion < newVersion) {
                Log.i(TAG, "Upgrading from version " + oldVersion + " to " + newVersion + ", data will be lost!");
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                createTable(db);
            }
        }

        /**
         * Names all twenty columns in MessageColumn order and adds twenty placeholders in four
         * groups of five. Because the columns are named explicitly, the table's physical order
         * does not matter; only bindValues has to follow this list.
         */
        static String buildInsertSql() {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO ").append(TABLE_NAME).append(" ( ");
            sb.append(MessageColumn.ID.getName()).append(", ");
            sb.append(MessageColumn.VISIBLE.getName()).append(", ");
            sb.append(MessageColumn.UID.getName()).append(", ");
            sb.append(MessageColumn.MESSAGE_ID.getName()).append(", ");
            sb.append(MessageColumn.MESSAGE_TYPE.getName()).append(", ");
            sb.append(MessageColumn.PACKET_ID.getName()).append(", ");
            sb.append(MessageColumn.ROOM_JID.getName()).append(", ");
            sb.append(MessageColumn.FROM_JID.getName()).append(", ");
            sb.append(MessageColumn.PFROM.getName()).append(", ");
            sb.append(MessageColumn.TO_JID.getName()).append(", ");
            sb.append(MessageColumn.PTO.getName()).append(", ");
            sb.append(MessageColumn.BODY.getName()).append(", ");
            sb.append(MessageColumn.NICK_NAME.getName()).append(", ");
            sb.append(MessageColumn.STATUS.getName()).append(", ");
            sb.append(MessageColumn.TYPE.getName()).append(", ");
            sb.append(MessageColumn.IS_SEND.getName()).append(", ");
            sb.append(MessageColumn.IS_PLAYED.getName()).append(", ");
            sb.append(MessageColumn.TIME_TAG.getName()).append(", ");
            sb.append(MessageColumn.REMOTE_TIMESTAMP.getName()).append(", ");
            sb.append(MessageColumn.LOCAL_TIMESTAMP.getName());
            sb.append(" ) VALUES ");
            sb.append("(?,?,?,?,?  ");
            sb.append(",?,?,?,?,?  ");
            sb.append(",?,?,?,?,?  ");
            sb.append(",?,?,?,?,?");
            sb.append(")");
            return sb.toString();
        }

        /**
         * Fills the twenty placeholders in buildInsertSql order. Text columns fall back to an
         * empty string when absent. Every numeric column must be present, because a missing key
         * makes getAsLong or getAsInteger return null and the unboxing throws
         * NullPointerException.
         */
        static void bindValues(SQLiteStatement stmt, ContentValues values) {
            stmt.bindLong(1, values.getAsLong(MessageColumn.ID.getName()));
            // visible is always bound here, so the table's default of 0 never applies to rows
            // inserted through this statement.
            stmt.bindLong(2, values.getAsLong(MessageColumn.VISIBLE.getName()));
            stmt.bindLong(3, values.getAsLong(MessageColumn.UID.getName()));
            String messageId = values.getAsString(MessageColumn.MESSAGE_ID.getName());
            stmt.bindString(4, messageId != null ? messageId : "");
            String messageType = values.getAsString(MessageColumn.MESSAGE_TYPE.getName());
            stmt.bindString(5, messageType != null ? messageType : "");

            String packetId = values.getAsString(MessageColumn.PACKET_ID.getName());
            stmt.bindString(6, packetId != null ? packetId : "");
            String roomJid = values.getAsString(MessageColumn.ROOM_JID.getName());
            stmt.bindString(7, roomJid != null ? roomJid : "");
            String fromJid = values.getAsString(MessageColumn.FROM_JID.getName());
            stmt.bindString(8, fromJid != null ? fromJid : "");
            String pfrom = values.getAsString(MessageColumn.PFROM.getName());
            stmt.bindString(9, pfrom != null ? pfrom : "");
            String toJid = values.getAsString(MessageColumn.TO_JID.getName());
            stmt.bindString(10, toJid != null ? toJid : "");

            String pto = values.getAsString(MessageColumn.PTO.getName());
            stmt.bindString(11, pto != null ? pto : "");
            String body = values.getAsString(MessageColumn.BODY.getName());
            stmt.bindString(12, body != null ? body : "");
            String nickName = values.getAsString(MessageColumn.NICK_NAME.getName());
            stmt.bindString(13, nickName != null ? nickName : "");
            // status, type, isSend and isPlayed are read with getAsInteger, so each value becomes
            // an int before being widened to long for bindLong.
            stmt.bindLong(14, values.getAsInteger(MessageColumn.STATUS.getName()));
            stmt.bindLong(15, values.getAsInteger(MessageColumn.TYPE.getName()));

            stmt.bindLong(16, values.getAsInteger(MessageColumn.IS_SEND.getName()));
            stmt.bindLong(17, values.getAsInteger(MessageColumn.IS_PLAYED.getName()));
            String tag = values.getAsString(MessageColumn.TIME_TAG.getName());
            // tag is declared text, so it is bound as a string, falling back to an empty string
            // like the other text columns.
            stmt.bindString(18, tag != null ? tag : "");
            // Both timestamps are read as Long and bound at 19 and 20, after tag, matching
            // buildInsertSql rather than createTable's column order.
            stmt.bindLong(19, values.getAsLong(MessageColumn.REMOTE_TIMESTAMP.getName()));
            stmt.bindLong(20, values.getAsLong(MessageColumn.LOCAL_TIMESTAMP.getName()));
        }

        /**
         * 表格字段
         */
        public enum MessageColumn implements Column {

            /**
             * Declaration order defines getIndex and must match PROJECTION and the insert column
             * list. It does not have to match createTable's physical order.
             */
            ID("_id", "integer"),
            VISIBLE("visible", "integer"),
            UID("uid", "integer"),
            MESSAGE_ID("messageId", "text"),
            MESSAGE_TYPE("messageType", "text"),
            PACKET_ID("packetId", "text"),
            ROOM_JID("roomJid", "text"),
            FROM_JID("fromJid", "text"),
            PFROM("pfrom", "text"),
            TO_JID("toJid", "text"),
            PTO("pto", "text"),
            BODY("body", "text"),
            NICK_NAME("nickName", "text"),
            STATUS("status", "integer"),
            TYPE("type", "integer"),
            IS_SEND("isSend", "integer"),
            IS_PLAYED("isPlayed", "integer"),
            TIME_TAG("tag", "text"),
            /**
             * The declared type long contains no INT, so SQLite gives these two columns NUMERIC
             * affinity rather than INTEGER; integer values are still stored as integers.
             */
            REMOTE_TIMESTAMP("remoteTimeStamp", "long"),
            LOCAL_TIMESTAMP("localTimeStamp", "long")
            ;

            private final String columnName;
            private final String columnType;

            MessageColumn(String columnName, String columnType) {
                this.columnName = columnName;
                this.columnType = columnType;
            }

            @Override
            public int getIndex() {
                // Ordinal of the constant, from 0 for ID to 19 for LOCAL_TIMESTAMP.
                return ordinal();
            }

            @Override
            public String getName() {
                return columnName;
            }

            @Override
            public String getType() {
                return columnType;
            }
        }
    }

}
