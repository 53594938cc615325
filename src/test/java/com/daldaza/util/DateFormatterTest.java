/*
 * Checks DateFormatter.format(time, now) against a fixed now of 2024-03-15 12:00 local time, so
 * every expected string is deterministic whatever the real clock says.
 */
package com.daldaza.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list times: seconds or milliseconds in, "刚刚" / minutes / hours / yesterday / date out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateFormatterTest {

    /**
     * Month is 1-based here and converted to Calendar's 0-based month; clear() zeroes the
     * milliseconds so values compare exactly.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        return c.getTimeInMillis();
    }

    private final long now = at(2024, 3, 15, 12, 0);

    @Test
    public void serverSecondsAndLocalMillisecondsGiveTheSameText() {
        long fiveMinutesAgo = now - 5 * 60 * 1000L;
        assertEquals("5分钟前", DateFormatter.format(fiveMinutesAgo, now));
        // The same instant divided by 1000 gives the same text, so format tells seconds from
        // milliseconds by itself.
        assertEquals("5分钟前", DateFormatter.format(fiveMinutesAgo / 1000L, now));
        // Thirty seconds back, given in seconds, is under a minute.
        assertEquals("刚刚", DateFormatter.format((now - 30 * 1000L) / 1000L, now));
    }

    @Test
    public void olderTimesGoByHoursTodayThenYesterdayThenTheDate() {
        assertEquals("3小时前", DateFormatter.format(at(2024, 3, 15, 9, 0), now));
        // Relative to now: 9:00 the same day is 3 hours back, 23:10 the day before is yesterday
        // with its time, an earlier day this year gives MM-dd, and a previous year gives the full
        // date.
        assertEquals("昨天 23:10", DateFormatter.format(at(2024, 3, 14, 23, 10), now));
        assertEquals("03-01", DateFormatter.format(at(2024, 3, 1, 8, 0), now));
        assertEquals("2023-12-31", DateFormatter.format(at(2023, 12, 31, 8, 0), now));
    }
}
