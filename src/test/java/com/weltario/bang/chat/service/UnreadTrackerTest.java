/*
 * Feeds JSON push payloads, each with a user id, into UnreadTracker.recordNotification and reads
 * the totals it keeps: distinct rooms, total messages, and whether any push mentioned the user.
 * Each test uses a new tracker, so counts start from zero.
 */
package com.weltario.bang.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The group-chat push counts that pick the notification: rooms, messages, @me, per user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnreadTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void pushesAreCountedPerRoomAndAMentionIsKept() {
        UnreadTracker tracker = new UnreadTracker();
        // Trace: room1, room1 with atuser, room2, room1 give 2 rooms and 4 messages; the mention
        // from the second push stays set after later pushes without it.
        tracker.recordNotification(context, "7", "{\"id\":\"room1\"}", gson);
        tracker.recordNotification(context, "7", "{\"id\":\"room1\",\"atuser\":true}", gson);
        tracker.recordNotification(context, "7", "{\"id\":\"room2\"}", gson);
        tracker.recordNotification(context, "7", "{\"id\":\"room1\"}", gson);
        assertEquals(2, tracker.getRoomCount());
        assertEquals(4, tracker.getTotalMessageCount());
        assertTrue(tracker.getAtMe());
    }

    @Test
    public void badOrRoomlessPayloadsAreIgnoredAndAnotherUserStartsAgain() {
        UnreadTracker tracker = new UnreadTracker();
        tracker.recordNotification(context, "7", "{\"id\":\"room1\",\"atuser\":true}", gson);
        // Unparseable JSON and a payload with no id are not counted, leaving 1 message.
        tracker.recordNotification(context, "7", "not json {", gson);
        tracker.recordNotification(context, "7", "{\"summary\":\"no room\"}", gson);
        assertEquals(1, tracker.getTotalMessageCount());

        // A different user id, "8", resets the counts and the mention flag before room9 is
        // counted.
        tracker.recordNotification(context, "8", "{\"id\":\"room9\"}", gson);
        assertEquals(1, tracker.getRoomCount());
        assertEquals(1, tracker.getTotalMessageCount());
        assertFalse(tracker.getAtMe());
    }
}
