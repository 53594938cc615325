package com.weltario.bang.start;

import android.provider.Settings;

import com.weltario.bang.BangApplication;
import com.zentania.android.pojo.SDomainResult;

import org.greenrobot.eventbus.EventBus;

import standin.DomainSetting;
import standin.StandInServer;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * BangApplication as the start and its tests run it: before BangApplication starts, the stand-in
 * backend is running and the app's own domain setting names it, and the device has an Android ID
 * (a new one for each run, so each run is a new device).
 */
public class StandInApp extends BangApplication {

    private static StandInServer server;
    private static int devices;

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        DomainSetting.write(this, server().baseUrl());
        // A new process has read no domain yet; Robolectric keeps the app's statics between tests.
        SDomainResult.currentDomainResult = null;
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "standin-device-" + (++devices));
        // A new process has a new event bus: the old one may keep a main-thread poster whose queued
        // message the looper reset between tests dropped, and it would deliver no more events.
        // Likewise a new Dexter, which BangApplication initializes once per process with its context.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
            dexter.setAccessible(true);
            dexter.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
