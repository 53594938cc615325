package com.weltario.bang.start;

import com.weltario.bang.settings.NotificationSettings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;

import standin.StandInServer;

/** What the anonymous and notification job tests share: a new device for each test, and its screens closed after it. */
abstract class JobsTestBase {

    final StandInServer server = StandInApp.server();

    /**
     * Each test is a new device with a new user: what an earlier test left running (requests that
     * the stand-in has yet to answer, whose answers would sign its user in again) ends first, and
     * no user's settings are held from an earlier one.
     */
    @Before
    public void newDevice() {
        AppDriver.settle(3000);
        NotificationSettings.clearInstance();
    }

    /** The screens a test opened are gone after it, with what they registered (event subscribers). */
    @After
    public void closeScreens() {
        AppDriver.closeScreens();
        ShadowChoreographer.setPaused(false);
        AppDriver.idle();
    }
}
