package com.daldaza.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats post and message times for lists: "刚刚", "5分钟前", "3小时前", "昨天 08:30", then the
 * date. Times may be given in seconds (as the server sends them) or in milliseconds.
 */
public final class DateFormatter {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    /** Below this a time is taken as seconds: 10^11 s lies after the year 5000, 10^11 ms in 1973. */
    private static final long SECONDS_LIMIT = 100000000000L;

    private DateFormatter() {
    }

    /** The relative text of a time, in seconds or milliseconds since 1970. */
    public static String format(long time) {
        return format(time, System.currentTimeMillis());
    }

    static String format(long time, long now) {
        long millis = time < SECONDS_LIMIT ? time * 1000L : time;
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (sameDay(today, then)) {
            return (diff / HOUR) + "小时前";
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(today, then)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(millis));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /** A key that is the same for the text all through one day: today's date, then the text. */
    public static String format(String text) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "_" + text;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
