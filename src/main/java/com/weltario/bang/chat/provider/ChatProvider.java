/*
 * Serves chat rooms and chat messages from a SQLite database through Android's content provider
 * interface. Each request URI is mapped by URI_MATCHER to a UriType, which supplies the table name
 * and MIME type. Every operation then gets the shared database from openDatabase and runs the read
 * or write, with "/#" item URIs turned into an _id filter by buildIdSelection and
 * prependSelectionArg. Queries attach a notification URI to the returned cursor, and insert,
 * bulkInsert, delete and update call notifyChange on the request URI so observers reload. Message
 * queries with a limit and room queries without a sort order build nested SQL instead of a plain
 * table query.
 */
package com.weltario.bang.chat.provider;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 聊天记录数据的contentProvider
 *
 */
public class ChatProvider extends ContentProvider {

    private static final String TAG = ChatProvider.class.getSimpleName();

    /**
     * 聊天库类型
     */
    private enum UriType {
        DB_CHATROOM("table_room", "table_room", "vnd.android.cursor.dir/chatroom"),
        DB_CHATROOM_ID("table_room/#", "table_room", "vnd.android.cursor.item/chatroom"),
        DB_CHATMESSAGE("table_message", "table_message", "vnd.android.cursor.dir/chatmessage"),
        DB_CHATMESSAGE_ID("table_message/#", "table_message", "vnd.android.cursor.item/chatmessage");

        private String mTableName;
        private String mMimeType;

        /**
         * Registers the path with the enum's ordinal as its match code, which is what lets
         * matchUri index straight into the enum constants with the matcher's result.
         */
        UriType(String pathExpression, String tableName, String mimeType) {
            this.mTableName = tableName;
            this.mMimeType = mimeType;
            URI_MATCHER.addURI("com.weltario.bang.chat.provider.ChatProvider", pathExpression, this.ordinal());
        }

        String getTableName() {
            return mTableName;
        }

        String getMimeType() {
            return mMimeType;
        }
    }

    /**
     * Must stay above the static block: the enum constructors run when that block first touches
     * UriType, and they call addURI on this field, so it has to be assigned by then.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // force the enum to register its paths with the matcher
        UriType.values();
        Uri.parse("content://com.weltario.bang.chat.provider.ChatProvider/table_room");
        Uri.parse("content://com.weltario.bang.chat.provider.ChatProvider/table_message");
    }

    /**
     * Shared by all calls on this provider instance; it is set only inside the synchronized
     * openDatabase, which also replaces it once it has been closed.
     */
    private SQLiteDatabase database;

    /**
     * Opens lazily on first use rather than in onCreate, and is synchronized so concurrent callers
     * get the same handle instead of each opening their own.
     */
    public synchronized SQLiteDatabase openDatabase(final Context context) {
        if (database == null || !database.isOpen()) {
            database = new ChatDbHelper(context).getWritableDatabase();

            if (null != database) {
                database.setLockingEnabled(true);
            }
        }
        return database;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = null;
        // Room cursors default to the room table's notification URI; only the two message cases
        // switch it to the message table's URI.
        Uri notifyUri = ChatContract.RoomTable.CONTENT_URI3;
        UriType match = matchUri(uri);
        final Context context = getContext();
        SQLiteDatabase database = openDatabase(context);

        switch (match) {
            case DB_CHATMESSAGE:
                notifyUri = ChatContract.MessageTable.CONTENT_URI2;
                cursor = queryMessages(database, match, uri, projection, selection, selectionArgs, sortOrder);
                break;
            case DB_CHATMESSAGE_ID:
                notifyUri = ChatContract.MessageTable.CONTENT_URI2;
                String id = uri.getPathSegments().get(1);
                cursor = database.query(match.getTableName(), projection, buildIdSelection(selection),
                        prependSelectionArg(id, selectionArgs), null, null, sortOrder);
                break;
            case DB_CHATROOM_ID:
                String id2 = uri.getPathSegments().get(1);
                cursor = database.query(match.getTableName(), projection, buildIdSelection(selection),
                        prependSelectionArg(id2, selectionArgs), null, null, sortOrder);
                break;
            case DB_CHATROOM: {
                cursor = queryRooms(database, match, uri, projection, selection, selectionArgs, sortOrder);
                break;
            }
            // Not reached for unknown URIs, because matchUri throws before the switch; this leaves
            // the cursor null.
            default:
                break;
        }

        // Temporary providers used by applyBatch's isTemporary check skip registration; otherwise
        // the cursor is refreshed when notifyChange fires on notifyUri.
        if ((null != cursor) && !isTemporary()) {
            cursor.setNotificationUri(getContext().getContentResolver(), notifyUri);
        }
        return cursor;
    }

    /**
     * 带 limit 参数时，先按远程时间倒序取出 limit 条消息，再按 sortOrder 重新排序
     */
    private Cursor queryMessages(SQLiteDatabase database, UriType match, Uri uri, String[] projection,
                                 String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Read from the URI itself, e.g. ".../table_message?limit=20", because the query method
        // has no limit parameter.
        String limit = uri.getQueryParameter("limit");

        if (TextUtils.isEmpty(limit)) {
            cursor = database.query(match.getTableName(), projection, selection, selectionArgs, null,
                    null, sortOrder);
        } else {
            // The inner query always takes the newest rows by REMOTE_TIMESTAMP, so with limit=20
            // and an ascending sortOrder the caller gets the latest 20 messages shown oldest
            // first.
            String subSortOrder = ChatContract.MessageTable.MessageColumn.REMOTE_TIMESTAMP
                    .getName() + " desc ";
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(match.getTableName());

            // build sub sql which need to be sorted
            String[] subSelectionArgs = selectionArgs;
            String sortableSql;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sortableSql = builder.buildQuery(projection, selection, null, null, subSortOrder,
                        limit);
            } else {
                sortableSql = builder.buildQuery(projection, selection, subSelectionArgs, null, null,
                        subSortOrder, limit);
            }

            // use the sorted sql as a subquery and sort it again
            builder.setTables("(" + sortableSql + ")");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sortableSql = builder.buildQuery(projection, selection, null, null, sortOrder, null);
            } else {
                sortableSql = builder.buildQuery(projection, selection, selectionArgs, null, null,
                        sortOrder, null);
            }

            String[] concatAllSelections;
            // Selection arguments are doubled to match the two copies of the selection: inner
            // placeholders first, then outer, e.g. ["7"] becomes ["7", "7"].
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                concatAllSelections = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        selectionArgs);
            } else {
                concatAllSelections = new String[selectionArgs.length + selectionArgs.length];
                System.arraycopy(selectionArgs, 0, concatAllSelections, 0, selectionArgs.length);
                System.arraycopy(selectionArgs, 0, concatAllSelections, selectionArgs.length,
                        selectionArgs.length);
            }
            cursor = database.rawQuery(sortableSql, concatAllSelections);
        }

        return cursor;
    }

    private Cursor queryRooms(SQLiteDatabase database, UriType match, Uri uri, String[] projection,
                              String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // The union layout is used only when the caller gives no sort order; an explicit sortOrder
        // falls through to a plain table query.
        if (TextUtils.isEmpty(sortOrder)) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables("table_room");
            // First half: rooms with a positive NO_READS count, newest LAST_TIME first, with the
            // caller's selection ANDed on.
            String mySelector = ChatContract.RoomTable.RoomColumn.NO_READS.getName() + " > 0 ";
            mySelector = TextUtils.isEmpty(selection) ? mySelector : DatabaseUtils.concatenateWhere(mySelector, selection);
            String myOrderBy = ChatContract.RoomTable.RoomColumn.LAST_TIME.getName() + " desc ";
            String[] concatAllSelections;
            String query;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                query = qb
                        .buildQuery(projection, mySelector, null, null, myOrderBy, null);
            } else {
                query = qb.buildQuery(projection, mySelector, selectionArgs, null,
                        null, myOrderBy, null);
            }

            // Second half: rooms whose NO_READS is exactly 0, with the same ordering and
            // selection; a room whose count is null or negative matches neither half.
            mySelector = ChatContract.RoomTable.RoomColumn.NO_READS.getName() + " = 0 ";
            mySelector = TextUtils.isEmpty(selection) ? mySelector : DatabaseUtils.concatenateWhere(mySelector, selection);

            String query2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                query2 = qb.buildQuery(projection, mySelector, null, null,
                        myOrderBy, null);
            } else {
                query2 = qb.buildQuery(projection, mySelector, selectionArgs, null,
                        null, myOrderBy, null);
            }

            // Each ordered half is wrapped as a subquery so that its ORDER BY sits inside a plain
            // SELECT that can take part in the UNION.
            qb.setTables("(" + query + ")");
            String myRoomList;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                myRoomList = qb.buildQuery(projection, null, null, null, null,
                                null);
            } else {
                myRoomList = qb.buildQuery(projection, null, null, null, null,
                                null, null);
            }

            qb.setTables("(" + query2 + ")");

            String readRoomList;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                readRoomList = qb
                        .buildQuery(projection, null, null, null, null, null);
            } else {
                readRoomList = qb.buildQuery(projection, null, null, null, null, null, null);
            }

            String limit = uri.getQueryParameter("limit");
            // Joins unread rooms then read rooms, with the "limit" query parameter applied to the
            // combined result rather than to each half.
            query = qb.buildUnionQuery(new String[]{myRoomList, readRoomList}, null, limit);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Doubled because the caller's selection appears once in each half of the union,
                // unread half first.
                concatAllSelections = DatabaseUtils.appendSelectionArgs(selectionArgs,
                        selectionArgs);
            } else {
                concatAllSelections = new String[selectionArgs.length + selectionArgs.length];
                System.arraycopy(selectionArgs, 0, concatAllSelections, 0, selectionArgs.length);
                System.arraycopy(selectionArgs, 0, concatAllSelections, selectionArgs.length,
                        selectionArgs.length);
            }

            cursor = database.rawQuery(query, concatAllSelections);
        } else {
            cursor = database.query(match.getTableName(), projection, selection, selectionArgs,
                    null, null, sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return matchUri(uri).getMimeType();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        UriType match = matchUri(uri);
        Uri returnUri;
        Context context = getContext();
        SQLiteDatabase database = openDatabase(context);

        switch (match) {
            case DB_CHATROOM: {
                // "foo" is passed as the null-column hack, which only matters when values is
                // empty; insert returns -1 on failure, which becomes a null URI.
                long id = database.insert(match.getTableName(), "foo", values);
                if (id == -1) {
                    returnUri = null;
                } else {
                    returnUri = ContentUris.withAppendedId(uri, id);
                }
                break;
            }
            case DB_CHATMESSAGE: {
                long id = database.insert(match.getTableName(), "foo", values);
                if (id == -1) {
                    returnUri = null;
                } else {
                    returnUri = ContentUris.withAppendedId(uri, id);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Runs even when the insert failed and returnUri is null, so observers of the table URI
        // are notified either way.
        context.getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    /**
     * All operations run in one transaction. If any operation throws, endTransaction runs without
     * the transaction being marked successful, so every earlier operation is rolled back, except
     * work committed at a yield point that the caller allowed on an operation. Later
     * operations can read results from earlier ones through the results array.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final Context context = getContext();
        final SQLiteDatabase database = openDatabase(context);
        database.beginTransaction();
        try {
            // Each operation's apply receives the results array and its own index, so it can read
            // ids produced by earlier operations in the same batch.
            final int count = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[count];
            for (int i = 0; i < count; i++) {
                results[i] = operations.get(i).apply(this, results, i);
                // Lets other threads use the database after operations that allow a yield.
                if (operations.get(i).isYieldAllowed()) {
                    database.yieldIfContendedSafely();
                }
            }
            database.setTransactionSuccessful();
            return results;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        UriType match = matchUri(uri);
        Context context = getContext();
        SQLiteDatabase database = openDatabase(context);

        database.beginTransaction();
        try {
            switch (match) {
                case DB_CHATROOM:
                    // One compiled statement is reused for every row, so the insert SQL is parsed
                    // once per call instead of once per row.
                    SQLiteStatement statement = database.compileStatement(ChatContract.RoomTable
                            .buildInsertSql());

                    try {
                        for (ContentValues value : values) {
                            ChatContract.RoomTable.bindValues(statement, value);

                            statement.execute();
                            // Resets all parameters to null so that any parameter bindValues
                            // leaves unbound for the next row does not keep this row's value.
                            statement.clearBindings();
                        }
                    } finally {
                        statement.close();
                    }
                    // Reached only after every row executed; if any execute throws, endTransaction
                    // in the outer finally rolls back all rows of this call.
                    database.setTransactionSuccessful();
                    break;
                case DB_CHATMESSAGE:
                    SQLiteStatement statement2 = database.compileStatement(ChatContract.MessageTable
                            .buildInsertSql());

                    try {
                        for (ContentValues value : values) {
                            ChatContract.MessageTable.bindValues(statement2, value);

                            statement2.execute();
                            statement2.clearBindings();
                        }
                    } finally {
                        statement2.close();
                    }
                    database.setTransactionSuccessful();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } finally {
            // The notification below runs only after this commit or rollback; an exception thrown
            // here or above skips it.
            database.endTransaction();
        }

        context.getContentResolver().notifyChange(uri, null);
        // Reports the number of rows supplied, not a count returned by the database.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        UriType match = matchUri(uri);
        SQLiteDatabase database = openDatabase(getContext());
        // Stays -1 only if no case assigns it; all four UriType values are handled below and
        // matchUri throws for anything else.
        int count = -1;

        switch (match) {
            case DB_CHATMESSAGE: {

                count = database.delete(match.getTableName(), selection, selectionArgs);
                break;
            }
            case DB_CHATMESSAGE_ID: {
                String id = uri.getPathSegments().get(1);

                count = database.delete(match.getTableName(), buildIdSelection(selection),
                        prependSelectionArg(id, selectionArgs));
                break;
            }
            case DB_CHATROOM_ID: {
                String id = uri.getPathSegments().get(1);

                count = database.delete(match.getTableName(), buildIdSelection(selection),
                        prependSelectionArg(id, selectionArgs));
                break;
            }
            case DB_CHATROOM: {
                count = database.delete(match.getTableName(), selection, selectionArgs);
                break;
            }
            default:
                break;
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        UriType match = matchUri(uri);
        SQLiteDatabase database = openDatabase(getContext());

        for (Map.Entry<String, Object> entry : values.valueSet()) {
        }

        int count = -1;

        switch (match) {
            case DB_CHATMESSAGE: {
                count = database.update(match.getTableName(), values, selection, selectionArgs);
                break;
            }
            case DB_CHATMESSAGE_ID: {
                String id = uri.getPathSegments().get(1);

                count = database.update(match.getTableName(), values, buildIdSelection(selection),
                        prependSelectionArg(id, selectionArgs));
                break;
            }
            case DB_CHATROOM_ID: {
                String id = uri.getPathSegments().get(1);
                count = database.update(match.getTableName(), values, buildIdSelection(selection),
                        prependSelectionArg(id, selectionArgs));
                break;
            }
            case DB_CHATROOM: {
                count = database.update(match.getTableName(), values, selection, selectionArgs);
                break;
            }
            default:
                break;
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    private String buildRowIdSelection(String selection, long rowId) {
        return BaseColumns._ID + "=" + rowId
                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
    }

    /**
     * Throws IllegalArgumentException for any URI not registered by the enum, so callers never see
     * a null UriType.
     */
    private static UriType matchUri(Uri uri) {
        int match = URI_MATCHER.match(uri);

        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Valid because each match code was registered as the constant's ordinal, e.g. code 2 maps
        // to DB_CHATMESSAGE.
        return UriType.class.getEnumConstants()[match];
    }

    /**
     * Puts the id placeholder first, e.g. selection "type = ?" becomes "_id = ? AND (type = ?)",
     * which pairs with prependSelectionArg putting the id first in the arguments.
     */
    private String buildIdSelection(String selection) {
        StringBuilder sb = new StringBuilder(256);

        sb.append(BaseColumns._ID);
        sb.append(" = ?");
        if (!TextUtils.isEmpty(selection)) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Keeps argument order aligned with buildIdSelection: id "5" with ["2"] gives ["5", "2"], and
     * a null array gives just ["5"].
     */
    private String[] prependSelectionArg(String arg, String[] selectionArgs) {
        String[] newSelectionArgs;

        if (selectionArgs == null) {
            newSelectionArgs = new String[]{arg};
        } else {
            int length = selectionArgs.length;

            newSelectionArgs = new String[length + 1];
            newSelectionArgs[0] = arg;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, length);
        }
        return newSelectionArgs;
    }
}
