package com.zentania.android.util;

import android.content.Context;

import java.io.File;

/**
 * Folders the app keeps its files in.
 */
public class FileUtils {
    private static final String AUDIO_DIR = "audio";

    private FileUtils() {}

    /**
     * The folder for recorded and downloaded audio, created when missing: on external storage
     * when it is mounted, else in the app's internal files.
     */
    public static File getAudioDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, AUDIO_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * True when the document at this url has already been downloaded into the document cache.
     */
    public static boolean isDownloaded(Context context, String url) {
        return FileCache.isCached(context, url);
    }
}
