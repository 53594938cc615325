package com.zentania.android.music.utils;

import android.util.Log;

/**
 * Log helpers of the music player: tags derived from the class, messages joined from parts.
 */
public class LogHelper {

    private static final String PREFIX = "music_";
    private static final int MAX_TAG_LENGTH = 23;

    private LogHelper() {}

    public static String makeLogTag(Class<?> cls) {
        String tag = PREFIX + cls.getSimpleName();
        // Android rejects tags longer than 23 characters.
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static void debug(String tag, Object... messages) {
        log(tag, Log.DEBUG, messages);
    }

    public static void warn(String tag, Object... messages) {
        log(tag, Log.WARN, messages);
    }

    private static void log(String tag, int level, Object... messages) {
        if (!Log.isLoggable(tag, level) && level < Log.WARN) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object m : messages) {
            sb.append(m);
        }
        Log.println(level, tag, sb.toString());
    }
}
