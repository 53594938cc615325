package com.evnera.develop.util.file;

import android.content.Context;

import java.io.File;

/**
 * 应用私有存储中的目录
 */
public class StorageHelper {

    private static final String USERS_DIR = "users";

    /**
     * The directory of one user's files (created when missing): files/users/&lt;uid&gt;; a null or
     * empty uid uses "0", the id of nobody logged in.
     */
    public static File getUserDir(Context context, String uid) {
        String name = (uid == null || uid.length() == 0) ? "0" : uid;
        File dir = new File(new File(context.getFilesDir(), USERS_DIR), name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
