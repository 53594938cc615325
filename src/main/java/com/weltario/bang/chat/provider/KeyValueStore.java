/*
 * Stores string values under string keys in the key_value table, through the handles
 * DatabaseHolder shares. Every method is static, so an instance must be constructed once
 * beforehand to open those handles. Each method runs one query or write and closes any cursor it
 * opens.
 */
package com.weltario.bang.chat.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 *
 * 选项表操作
 *	明文操作选项表
 */
class KeyValueStore extends DatabaseHolder {

    public KeyValueStore(Context context) {
        super(context);
    }

    /**
     * Returns true unless SQLiteDatabase.insert reports failure with -1; it does not check whether
     * the key is already stored.
     */
    public static boolean insert(String key, String value) {
        ContentValues values = buildValues(key, value);
        long insertedId = writeDatabase.insert("key_value", null, values);
        return insertedId != -1L;
    }
    /**
     * True only when exactly one row changed. A missing key gives 0 and a key stored in several
     * rows gives more than 1; both return false, though in the second case the rows were still
     * updated.
     */
    public static boolean update(String key, String value) {
        ContentValues values = buildValues(key, value);
        int affected_rows = writeDatabase.update("key_value", values, "key=?", new String[]{key});
        return affected_rows == 1;
    }

    public static boolean delete(String key) {
        int affected_rows = writeDatabase.delete("key_value", "key=?", new String[]{key});

        return affected_rows == 1;
    }

    /**
     * Returns null both for a missing key and for a key matching more than one row.
     */
    public static String get(String key) {
        String result = null;
        Cursor c = readDatabase.query("key_value", new String[]{"value"}, "key=?", new String[]{key}, null, null, null);

        if (c.getCount() == 1) {
            c.moveToFirst();
            result = c.getString(0);
            c.close();
        } else {
            c.close();
        }

        return result;
    }

    /**
     * Same rule as get: a key stored in several rows counts as absent.
     */
    public static boolean contains(String key) {
        boolean result = false;
        Cursor c = readDatabase.query("key_value", new String[]{"value"}, "key=?", new String[]{key}, null, null, null);

        if (c.getCount() == 1) {
            result = true;
        }
        c.close();

        return result;
    }

    /**
     * Returns one {key, value} pair per row. An empty table gives a zero-length array, because the
     * loop never reads from the cursor.
     */
    public static String[][] getAll() {
        String[][] result;
        Cursor c = readDatabase.query("key_value", new String[] {
                "key",
                "value"},
                null, null, null, null, null);
        int rows = c.getCount();
        c.moveToFirst();

        result = new String[rows][2];
        for(int i = 0; i < rows; i++) {
            result[i][0] = c.getString(0);
            result[i][1] = c.getString(1);
            c.moveToNext();
        }

        c.close();

        return result;
    }

    private static ContentValues buildValues(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }
}
