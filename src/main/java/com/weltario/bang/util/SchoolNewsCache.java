/*
 * Caches JSON strings as files in one internal-storage directory, one file per key, using the
 * simple-storage library. Reading a missing key returns null. Writing first clears the whole
 * directory once it holds the entry limit.
 */
package com.weltario.bang.util;

import android.content.Context;

import org.apache.commons.io.Charsets;

public class SchoolNewsCache {

    /**
     * The directory is created first so that the existence check works on a fresh install. The
     * file's bytes are decoded as UTF-8.
     */
    public static String readCache(Context context, String cacheKey) {
        com.sromku.simple.storage.Storage storage = com.sromku.simple.storage.SimpleStorage.getInternalStorage(context);
        storage.createDirectory(SCHOOL_NEWS_CACHE_DIR);
        String json = null;
        if (storage.isFileExist(SCHOOL_NEWS_CACHE_DIR, cacheKey)) {
            json = new String(storage.readFile(SCHOOL_NEWS_CACHE_DIR, cacheKey), Charsets.UTF_8);
        }
        return json;
    }

    public static boolean writeCache(Context context, String cacheKey, String json) {
        com.sromku.simple.storage.Storage storage = com.sromku.simple.storage.SimpleStorage.getInternalStorage(context);
        // Entries are never evicted one at a time. With 20 files present, writing a 21st key wipes
        // all of them first, including any older copy of this key, and leaves only the new file.
        int size = storage.getNestedFiles(SCHOOL_NEWS_CACHE_DIR).size();
        if (size >= MAX_CACHE_ENTRIES) {
            storage.deleteDirectory(SCHOOL_NEWS_CACHE_DIR);
            storage.createDirectory(SCHOOL_NEWS_CACHE_DIR);
        }
        return storage.createFile(SCHOOL_NEWS_CACHE_DIR, cacheKey, json);
    }

    public static void deleteCache(Context context, String cacheKey) {
        com.sromku.simple.storage.SimpleStorage.getInternalStorage(context).deleteFile(SCHOOL_NEWS_CACHE_DIR, cacheKey);
    }

    private static final String SCHOOL_NEWS_CACHE_DIR = "school_news_json";
    private static final int MAX_CACHE_ENTRIES = 20;
}
