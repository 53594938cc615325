/*
 * Checks TimeFormatUtil's two helpers against the real clock: formatRelativeTime for recent
 * instants, and parseDate for ISO-8601 text with a fallback to the current time.
 */
package com.evnera.develop.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// BangApplication, which the manifest names, comes into the build with the start's cycle.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeFormatUtilTest {

    @Test
    public void relativeTimeCountsSecondsUnderAMinuteThenUsesTheSystemSpan() {
        long now = System.currentTimeMillis();
        // Under a minute the result is only the number of seconds, "30" for 30 s.
        assertEquals("30", TimeFormatUtil.formatRelativeTime(now - 30 * 1000L));
        long twoHours = now - 2 * DateUtils.HOUR_IN_MILLIS;
        String span = TimeFormatUtil.formatRelativeTime(twoHours);
        // Two hours back goes to the system span text, which is only checked to contain the digit
        // 2 so the test holds in any locale.
        assertTrue(span, span.contains("2"));
    }

    @Test
    public void parseDateReadsIso8601AndFallsBackToNow() {
        Calendar c = Calendar.getInstance();
        c.setTime(TimeFormatUtil.parseDate("2016-09-01T08:30:00"));
        assertEquals(2016, c.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, c.get(Calendar.MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
        // before is read before parsing, so a fallback date of now is at or after it; both the
        // empty string and a non-ISO layout take that path.
        long before = System.currentTimeMillis();
        for (String bad : new String[] {"", "01/09/2016"}) {
            Date d = TimeFormatUtil.parseDate(bad);
            assertTrue(bad, d.getTime() >= before);
        }
    }
}
