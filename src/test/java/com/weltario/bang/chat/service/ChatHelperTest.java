/*
 * Drives ChatHelper through shared static state: useApiHost installs a domain as
 * SDomainResult.currentDomainResult, from which the JID helpers take their host, and tearDown
 * clears it so no other test sees it. The time-tag test sets ChatHelper's last timestamp before
 * stamping and reads it back afterwards.
 */
package com.weltario.bang.chat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.weltario.bang.model.XmppRoomChatInfo;
import com.zentania.android.pojo.SDomainInfo;
import com.zentania.android.pojo.SDomainResult;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Chat addressing on the current domain's chat server, delay stamps, and the list's time tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatHelperTest {

    private static void useApiHost(String api) {
        SDomainResult domain = new SDomainResult();
        domain.domainInfo = new SDomainInfo();
        domain.domainInfo.api = api;
        domain.isEnable = true;
        SDomainResult.currentDomainResult = domain;
    }

    @After
    public void tearDown() {
        SDomainResult.currentDomainResult = null;
    }

    @Test
    public void jidsLiveOnTheApiHostsBaseDomainOrOnAnAddressAsItIs() {
        useApiHost("https://api.school.example/v1");
        // Host api.school.example drops its first label to give school.example; rooms add the
        // conference. prefix and live chats livechat.
        assertEquals("42@school.example", ChatHelper.toUserJid("42"));
        assertEquals("7@conference.school.example", ChatHelper.toGroupJid("7"));
        assertEquals("7@livechat.school.example", ChatHelper.toLiveChatJid("7"));
        // An id that already holds @ is returned unchanged.
        assertEquals("7@conference.other.example", ChatHelper.toGroupJid("7@conference.other.example"));

        useApiHost("http://127.0.0.1:8080/api");
        // For an IP host the port is dropped and the address kept whole; localhost also stays as
        // it is.
        assertEquals("7@conference.127.0.0.1", ChatHelper.toGroupJid("7"));
        useApiHost("http://localhost/api");
        assertEquals("42@localhost", ChatHelper.toUserJid("42"));
    }

    @Test
    public void delayStampsAreUtcAndUnreadableOnesGiveZero() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2024, Calendar.MARCH, 15, 4, 5, 6);
        // The yyyyMMdd'T'HH:mm:ss text is read as UTC and compared with a UTC calendar, so the
        // local zone does not matter.
        assertEquals(utc.getTimeInMillis(), ChatHelper.parseTimestamp("20240315T04:05:06"));
        assertEquals(0L, ChatHelper.parseTimestamp(""));
        // Empty text and any other layout give 0.
        assertEquals(0L, ChatHelper.parseTimestamp("2024-03-15 04:05"));
    }

    @Test
    public void aMessageGetsATimeTagOnlyAfterFiveQuietMinutes() {
        long t0 = 1710475506000L;
        ChatHelper.setLastTimestamp(t0);
        XmppRoomChatInfo soon = new XmppRoomChatInfo();
        soon.remoteTimeStamp = t0 + 4 * 60 * 1000L;
        // Four minutes after the last timestamp is too soon, so no tag is set.
        ChatHelper.stampRoomChatInfo(soon);
        assertNull(soon.tag);

        XmppRoomChatInfo later = new XmppRoomChatInfo();
        later.remoteTimeStamp = soon.remoteTimeStamp + 5 * 60 * 1000L;
        // later is 9 minutes after t0 and 5 after soon; it gets a tag and becomes the new last
        // timestamp.
        ChatHelper.stampRoomChatInfo(later);
        assertNotNull(later.tag);
        assertEquals(later.remoteTimeStamp, ChatHelper.getLastTimestamp());
    }
}
