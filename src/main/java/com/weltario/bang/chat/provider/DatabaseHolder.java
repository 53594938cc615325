/*
 * Opens a writable and a readable SQLiteDatabase through DatabaseHelper on the first construction,
 * and keeps both in static fields shared by every subclass.
 */
package com.weltario.bang.chat.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库的读写对象
 *
 */
abstract class DatabaseHolder {

    static SQLiteDatabase writeDatabase;
    static SQLiteDatabase readDatabase;

    DatabaseHolder(Context context){
        // Only writeDatabase is checked; once it is set, later constructions ignore their Context
        // and reuse the first handles.
        if (writeDatabase == null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            writeDatabase = helper.getWritableDatabase();
            readDatabase = helper.getReadableDatabase();
        }
    }
}
