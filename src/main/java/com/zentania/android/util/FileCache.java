package com.zentania.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloaded documents kept in the app's cache folder, one file per url.
 */
public class FileCache {

    private static final String DIR = "documents";

    private FileCache() {}

    /**
     * The cache file of this url (it may not exist yet); null for an empty url.
     */
    public static File getFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = hash(url);
        int dot = url.lastIndexOf('.');
        // Keeps a short extension such as ".pdf" so viewers recognise the file type.
        if (dot > url.lastIndexOf('/') && url.length() - dot <= 5) {
            name += url.substring(dot);
        }
        return new File(dir, name);
    }

    public static boolean isCached(Context context, String url) {
        File file = getFile(context, url);
        return file != null && file.isFile() && file.length() > 0;
    }

    private static String hash(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
