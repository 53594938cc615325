package com.weltario.bang.start;

import android.os.AsyncTask;
import android.provider.Settings;

import com.karumi.dexter.Dexter;
import com.weltario.bang.BangApplication;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.pojo.SDomainResult;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import standin.DomainSetting;
import standin.StandInServer;
import standin.XmppServer;

import java.io.IOException;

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
        XmppServer.writeSetting(this, server().xmpp().port());
        // A new process has read no domain yet; Robolectric keeps the app's statics between tests.
        SDomainResult.currentDomainResult = null;
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "standin-device-" + (++devices));
        // A new process has a new event bus: the old one may keep a main-thread poster whose queued
        // message the looper reset between tests dropped, and it would deliver no more events.
        // Likewise new preferences (read afresh from storage), a new Dexter, which BangApplication
        // initializes once per process with its context, and a new serial queue of AsyncTasks, which
        // an earlier test's unfinished task would hold up.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        ReflectionHelpers.setStaticField(AsyncTask.class, "sDefaultExecutor",
                ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClassLoader(), "android.os.AsyncTask$SerialExecutor")));
        super.onCreate();
    }
}
