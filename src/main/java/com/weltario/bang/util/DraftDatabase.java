/*
 * Stores post drafts and school photo upload drafts in a local SQLite file. Each draft is kept
 * whole as Gson JSON. uid, tid, ttype and ctime are copied into their own columns so rows can be
 * filtered and sorted, and reads turn the JSON back into objects. Most queries are scoped to the
 * uid of BangApplication's current user. List reads go through queryDrafts, which needs json in
 * column 0 and _id in column 1 and copies the row id back into each draft. The inner helper
 * creates both tables and upgrades older schemas to version 3.
 */
package com.weltario.bang.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weltario.bang.BangApplication;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.school.SchoolPhotoUploadActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftDatabase {
    
    /**
     * Raising this makes the helper run onUpgrade on existing files, so a schema change needs a
     * matching branch there.
     */
    private static final int DB_VERSION = 3;

    private static final String DATABASE_FILE = "thread_draft.db";

    private static final String TABLE_DRAFT = "database";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_UID = "uid";
    private static final String COLUMN_TID = "tid";
    private static final String COLUMN_TTYPE = "ttype";
    private static final String COLUMN_CTIME = "ctime";
    private static final String COLUMN_JSON = "json";
    
    private static final String TABLE_SCHOOL_PHOTO = "school_photo_table";
    private static final String COLUMN_SCID = "scid";
    
    /**
     * SQLiteOpenHelper opens the file on the first get*Database call, and close() releases it.
     */
    private DatabaseHelper dbHelper;

    /**
     * Shared Gson instance from BangApplication, used for every JSON read and write here.
     */
    private Gson gson;

    public DraftDatabase(Context context) {
        dbHelper = new DatabaseHelper(context, DATABASE_FILE, DB_VERSION);
        gson = BangApplication.getInstance().getGson();
    }

    public long saveDraft(ThreadDraft draft) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A positive id is written to _id, so replace() overwrites that row. Otherwise
        // AUTOINCREMENT assigns a new id, which the caller learns only from the returned row id
        // (-1 on failure).
        if (draft.id > 0) {
            values.put(COLUMN_ID, draft.id);
        }
        Date d = new Date();
        // dateline is set to now in seconds before serializing, so the JSON and ctime hold the
        // same value.
        draft.dateline = d.getTime() / 1000;
        values.put(COLUMN_UID, draft.userId);
        values.put(COLUMN_TID, draft.threadId);
        values.put(COLUMN_TTYPE, draft.type);
        values.put(COLUMN_CTIME, draft.dateline);
        values.put(COLUMN_JSON, gson.toJson(draft));
        return db.replace(TABLE_DRAFT, null, values);
    }

    public boolean insertDraft(ThreadDraft draft) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Always adds a new row, even if draft.id is set. The stored JSON keeps that old id, but
        // queryDrafts replaces it with _id on read.
        ContentValues values = new ContentValues();
        Date d = new Date();
        draft.dateline = d.getTime() / 1000;
        values.put(COLUMN_UID, draft.userId);
        values.put(COLUMN_TID, draft.threadId);
        values.put(COLUMN_TTYPE, draft.type);
        values.put(COLUMN_CTIME, draft.dateline);
        values.put(COLUMN_JSON, gson.toJson(draft));
        long r=db.insert(TABLE_DRAFT, null, values);
        if(r==-1){
        	return false;
        }
        return true;
    }

    public boolean deleteDraft(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes by row id only, with no uid check; returns true when at least one row was
        // removed.
        int nums = db.delete(TABLE_DRAFT, "_id=?", new String[]{id + ""});
        return nums > 0;
    }


    /**
     * 根据帖子id删除草稿
     */
    public boolean deleteDraftByThread(long threadId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes every draft the current user has for that thread, not just one.
        int nums = db.delete(TABLE_DRAFT, "uid=? AND tid=?", new String[]{BangApplication.getInstance().getCurrentUser().uid, threadId + ""});
        return nums > 0;
    }

    /*
    校园图片上传的草稿删除
     */
    public boolean deleteSchoolPhoto(int scid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int n=db.delete(TABLE_SCHOOL_PHOTO, COLUMN_UID+"=? AND "+COLUMN_SCID+"=?", new String[]{BangApplication.getInstance().getCurrentUser().uid, ""+scid});
        return n>0;
    }

    /**
     * 删除类型为2的最旧草稿
     */
    public boolean deleteOldestDraft() {
        int maxId = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Ascending ctime puts the oldest type 2 draft first. With no rows, maxId stays -1, no row
        // matches and false is returned.
        Cursor cursor = db.rawQuery("SELECT _id FROM " + TABLE_DRAFT + " WHERE uid=? AND ttype=? ORDER BY ctime ASC", new String[]{BangApplication.getInstance().getCurrentUser().uid, "2"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxId = cursor.getInt(0);
            }
            cursor.close();
        }
        return deleteDraft(maxId);
    }

    public ThreadDraft getDraftById(int id) {
        // Goes through queryDrafts, so the draft carries its row id; returns null when no row
        // matches.
        List<ThreadDraft> list = queryDrafts("SELECT json,_id FROM " + TABLE_DRAFT + " WHERE _id = ? LIMIT 1", new String[]{id + ""});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 根据帖子ID获取草稿
     */
    public ThreadDraft getDraftByThread(long threadId) {
        ThreadDraft draft = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only json is selected, so the draft's id is whatever the JSON held, not the row _id. If
        // several rows match, the first one the cursor returns wins, since there is no ORDER BY.
        Cursor cursor = db.rawQuery("SELECT json FROM " + TABLE_DRAFT + " WHERE uid=? AND tid=?", new String[]{BangApplication.getInstance().getCurrentUser().uid, threadId + ""});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String json = cursor.getString(0);
                draft = gson.fromJson(json, ThreadDraft.class);
            }
            cursor.close();
        }
        return draft;
    }
    
	 /**
	 *根据scid获取图片上传草稿
	 * @return  上传图片的参数实体
	 */
	public SchoolPhotoUploadActivity.UploadParams getSchoolPhoto(int scid) {
		SchoolPhotoUploadActivity.UploadParams params = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns null when the current user has no draft for this scid.
        Cursor cursor = db.rawQuery("SELECT json FROM " + TABLE_SCHOOL_PHOTO + " WHERE uid=? AND scid=?", new String[]{BangApplication.getInstance().getCurrentUser().uid, String.valueOf(scid)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            	 String  json = cursor.getString(0);
                 params = gson.fromJson(json, SchoolPhotoUploadActivity.UploadParams.class);
            }
            cursor.close();
        }
        return params;
		
	}	
	
	/*保存上传图片的草稿*/
	public boolean saveSchoolPhoto(SchoolPhotoUploadActivity.UploadParams p){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_UID, BangApplication.getInstance().getCurrentUser().uid);
		values.put(COLUMN_SCID, p.id);
		values.put("json", gson.toJson(p));
	 	// Photo drafts have no unique key on uid and scid, so earlier rows for the same uid and
	 	// scid are removed first. getSchoolPhoto then reads the only match.
	 	db.delete(TABLE_SCHOOL_PHOTO, COLUMN_UID+"=? AND "+COLUMN_SCID+"=?", new String[]{BangApplication.getInstance().getCurrentUser().uid, String.valueOf(p.id)});
	 	// No _id is given, so replace() here adds a new row; -1 means failure.
	 	long r=db.replace(TABLE_SCHOOL_PHOTO, null, values);
	 	return r>-1;
		
	}



	public List<ThreadDraft> queryDrafts(String sql, String[] selectionArgs) {
		List<ThreadDraft> list = new ArrayList<ThreadDraft>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Callers must select json first and _id second. Rows whose JSON parses to null are
        // skipped, and the long _id is narrowed to int.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String json = cursor.getString(0);
            long id = cursor.getLong(1);
            ThreadDraft draft = gson.fromJson(json, ThreadDraft.class);
            if (draft != null) {
                draft.id = (int) id;
                list.add(draft);
            }
        }
        cursor.close();
        return list;
	}

	/**
     * 获取所有草稿
     */
    public List<ThreadDraft> getAllDrafts() {
        // Sorted newest first by ctime, across all draft types.
        return queryDrafts("SELECT json,_id FROM " + TABLE_DRAFT + " WHERE uid = ? ORDER BY ctime DESC",
                new String[]{BangApplication.getInstance().getCurrentUser().uid});
    }

    /**
     * 获取类型为1的草稿
     */
    public List<ThreadDraft> getTypeOneDrafts() {
        return queryDrafts("SELECT json,_id FROM " + TABLE_DRAFT + " WHERE uid = ? AND ttype = ? ORDER BY ctime DESC",
                new String[]{BangApplication.getInstance().getCurrentUser().uid, "1"});
    }

    /**
     * 获取草稿数量
     */
    public int countAllDrafts() {
        // Deserializes every draft just to count them.
        List<ThreadDraft> list = getAllDrafts();
        return list != null ? list.size() : 0;
    }

    /**
     * 获取类型为1的草稿数量
     */
    public int countTypeOneDrafts() {
        List<ThreadDraft> list = getTypeOneDrafts();
        return list != null ? list.size() : 0;
    }

    /**
     * 获取类型为2的草稿数量
     */
    public int countTypeTwoDrafts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // getCount gives the number of matching rows; an empty cursor fails moveToFirst and the
        // count stays 0.
        Cursor cursor = db.query(TABLE_DRAFT, null, "uid=? AND ttype=?", new String[]{BangApplication.getInstance().getCurrentUser().uid, "2"}, null, null, null);

        int count = 0;
        if (cursor != null && cursor.moveToFirst()) {
            count = cursor.getCount();
        }
        cursor.close();
        return count;
    }

    /**
     * 删除该用户所有类型为1的草稿
     */
    public boolean deleteTypeOneDrafts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns true only if at least one row was deleted.
        int nums = db.delete(TABLE_DRAFT, "uid=? AND ttype=?", new String[]{BangApplication.getInstance().getCurrentUser().uid, "1"});
        return nums > 0;
    }

    public void close() {
        // Closes the open database; a later call on this object opens it again through the helper.
        dbHelper.close();
    }

    /**
     * A non-static inner class, so each helper holds a reference to its DraftDatabase.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // New installs get the version 3 schema at once: both tables, each with an index on
            // uid. onUpgrade has to reach the same tables.
            db.execSQL("CREATE TABLE " + TABLE_DRAFT + "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_UID + " INTEGER, " +
                    COLUMN_TID + " INTEGER, " +
                    COLUMN_TTYPE + " INTEGER, " +
                    COLUMN_CTIME + " INTEGER, " +
                    COLUMN_JSON + " TEXT);");
            db.execSQL("CREATE INDEX " + TABLE_DRAFT + "_index_uid" + " ON " + TABLE_DRAFT + "(uid);");
            //创建图片草稿表
            db.execSQL("CREATE TABLE " + TABLE_SCHOOL_PHOTO + "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_UID + " INTEGER, " +
                    COLUMN_SCID + " INTEGER, " +
                    COLUMN_JSON + " TEXT);");
            db.execSQL("CREATE INDEX " + TABLE_SCHOOL_PHOTO + "_index_uid" + " ON " + TABLE_SCHOOL_PHOTO + "(uid);");
            
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 files first gain the tid and ttype columns. Every older version then gets
            // the school photo table and its uid index.
            if (newVersion > oldVersion) {
                if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE " + TABLE_DRAFT + " ADD COLUMN " + COLUMN_TID + " TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_DRAFT + " ADD COLUMN " + COLUMN_TTYPE + " INTEGER");
                }
                db.execSQL("CREATE TABLE " + TABLE_SCHOOL_PHOTO + "(" +
                        COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        COLUMN_UID + " INTEGER, " +
                        COLUMN_SCID + " INTEGER, " +
                        COLUMN_JSON + " TEXT);");
                db.execSQL("CREATE INDEX " + TABLE_SCHOOL_PHOTO + "_index_uid" + " ON " + TABLE_SCHOOL_PHOTO + "(uid);");
            }

        }
    }

}
