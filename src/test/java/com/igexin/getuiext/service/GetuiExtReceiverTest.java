/*
 * Sends "com.igexin.increment" broadcasts to the receiver the manifest registers and reads what it
 * started. Each broadcast carries an action command and a verifyCode; a code other than
 * Consts.verifyCode starts nothing, while the matching code is acted on. The install test also
 * seeds and reads GetuiExtService's static notificationInfoMap and messages, so state passes
 * through those statics.
 */
package com.igexin.getuiext.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.igexin.getuiext.activity.GetuiExtActivity;
import com.igexin.getuiext.data.Consts;
import com.igexin.getuiext.data.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Update offers broadcast to the manifest's receiver: only the app's own (verify code) are acted on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetuiExtReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent broadcast(String command, int verifyCode) {
        Intent intent = new Intent("com.igexin.increment");
        intent.putExtra("action", command);
        intent.putExtra("verifyCode", verifyCode);
        return intent;
    }

    private Intent send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it is idled before looking for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the first check of the download test relies
        // on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void downloadOfferOpensTheUpdateScreenOnlyWithTheVerifyCode() {
        // A connected wifi network is made active so the receiver's network check sees wifi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The type name is set directly so code reading it gets "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // Consts.verifyCode + 1 is any code but the expected one, so no activity starts.
        assertNull(send(broadcast("download", Consts.verifyCode + 1).putExtra("name", "Bang")));

        Intent opened = send(broadcast("download", Consts.verifyCode).putExtra("name", "Bang"));
        assertEquals(GetuiExtActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Bang", opened.getStringExtra("name"));
        // isWifi comes from the active network set above.
        assertTrue(opened.getBooleanExtra("isWifi", false));
    }

    @Test
    public void fullUpdateIsHandedToTheInstallerAndReported() {
        NotificationInfo info = new NotificationInfo();
        info.updateType = "full";
        info.pkgName = "com.example.update";
        // The install broadcast's downloadId 5 picks this entry, whose updateType "full" sends the
        // file to the package installer.
        GetuiExtService.notificationInfoMap.put(5, info);

        // The file path becomes the data Uri of an ACTION_VIEW intent with the APK MIME type.
        Intent install = send(broadcast("install", Consts.verifyCode).putExtra("downloadId", 5).putExtra("filepath", "/sdcard/update.apk"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("/sdcard/update.apk", install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The report is the last queued message; the test expects code 11003 and the package name
        // of the map entry.
        android.os.Message reported = GetuiExtService.messages.get(GetuiExtService.messages.size() - 1);
        assertEquals(11003, reported.what);
        assertEquals("com.example.update", reported.getData().getString("pkgName"));
    }
}
