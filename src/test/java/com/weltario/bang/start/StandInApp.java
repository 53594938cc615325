package com.weltario.bang.start;

import android.provider.Settings;

import com.weltario.bang.BangApplication;
import com.zentania.android.pojo.SDomainResult;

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
        super.onCreate();
    }
}
