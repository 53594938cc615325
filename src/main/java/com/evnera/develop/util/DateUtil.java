package com.evnera.develop.util;

import android.text.TextUtils;

import com.daldaza.util.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them ("yyyy-MM-dd HH:mm:ss") and as the screens show them.
 */
public final class DateUtil {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /** The server's date text (its ISO form "yyyy-MM-ddTHH:mm:ss" too) as a Date, or null when it does not parse. */
    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(text.replace('T', ' '));
        } catch (ParseException e) {
            return null;
        }
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** The day of a time in milliseconds, "yyyy-MM-dd". */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A time in milliseconds relative to now ("5分钟前", "昨天 08:30", ...). */
    public static String formatTime(long millis) {
        return DateFormatter.format(millis);
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm"; the text is checked by parsing it back, so a
     * time the pattern cannot hold is reported.
     */
    public static String formatDateTime(long millis) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String text = format.format(new Date(millis));
        format.parse(text);
        return text;
    }
}
