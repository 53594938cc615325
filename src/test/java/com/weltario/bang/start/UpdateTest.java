package com.weltario.bang.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.igexin.getuiext.activity.GetuiExtActivity;
import com.igexin.getuiext.data.Consts;
import com.igexin.getuiext.data.NotificationInfo;
import com.igexin.getuiext.service.GetuiExtService;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.SettingActivity;
import com.weltario.bang.util.CacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import standin.Store;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** S1: the version check at the start, the update package's download and its hand-over to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class UpdateTest {

    static MaterialDialog dialogShowing(String content) {
        assertTrue("no dialog " + content, AppDriver.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof MaterialDialog && d.isShowing()
                    && String.valueOf(((MaterialDialog) d).getContentView().getText()).contains(content);
        }, 15000));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The releases a test published are withdrawn: the app's own version is the newest again. */
    @After
    public void withdrawReleases() {
        Store store = StandInApp.server().store();
        synchronized (store) {
            store.releases.subList(1, store.releases.size()).clear();
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Store.User u = AppDriver.member("13900002101", "孙爸爸");
        int version = StandInApp.server().store().release(StandInApp.server().store().newestRelease().version + 1, 1,
                "新增家长活动页").version;
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BangActivity bang = AppDriver.main(u);

        MaterialDialog offer = dialogShowing("新增家长活动页");
        assertEquals("新版本应用升级", String.valueOf(offer.getTitleView().getText()));
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // Dexter's transparent screen asks for the storage permission, which the user granted.
        AppDriver.start(AppDriver.nextStarted(3000));

        MaterialDialog install = dialogShowing("立即安装");
        install.getActionButton(DialogAction.POSITIVE).performClick();
        Intent installer = AppDriver.nextStarted(3000);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        byte[] served;
        try (InputStream in = new URL(StandInApp.server().baseUrl() + "/download/bang-" + version + ".apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        assertTrue(bang.isFinishing());
    }

    @Test
    public void sameVersionSaysSoAndAFailedDownloadIsReported() {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BangActivity bang = AppDriver.main(AppDriver.member("13900002102", "周妈妈"));
        AppDriver.tab(bang, 4).getView().findViewById(R.id.settings).performClick();
        Activity settings = AppDriver.start(AppDriver.nextStarted(3000));
        assertEquals(SettingActivity.class, settings.getClass());

        // The store's newest version is the app's own: the check says so.
        assertEquals(CacheUtils.getVersionCode(settings), StandInApp.server().store().newestRelease().version);
        settings.findViewById(R.id.setting_upgrade).performClick();
        assertTrue(AppDriver.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // A newer one is offered; its download fails while the server is down.
        StandInApp.server().store().release(StandInApp.server().store().newestRelease().version + 1, 1, "修复已知问题");
        settings.findViewById(R.id.setting_upgrade).performClick();
        MaterialDialog offer = dialogShowing("修复已知问题");
        StandInApp.server().failing = true;
        try {
            offer.getActionButton(DialogAction.POSITIVE).performClick();
            AppDriver.start(AppDriver.nextStarted(3000));
            assertTrue(AppDriver.waitUntil(() -> "安装包下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            StandInApp.server().failing = false;
        }
    }

    @Test
    public void thePagesUpdateCallOffersANewerVersion() throws Exception {
        AppDriver.signIn(AppDriver.member("13900002103", "吴爸爸"));
        StandInApp.server().store().release(StandInApp.server().store().newestRelease().version + 1, 1, "活动页改版");
        String pageUrl = StandInApp.server().baseUrl() + "/web/bridge.html";
        AppDriver.openLink("eduuforumnew://open?webUrl=" + Uri.encode(pageUrl));
        Activity browser = AppDriver.start(AppDriver.nextStarted(5000));
        WebView web = AppDriver.first(browser, WebView.class);
        assertTrue(AppDriver.tapLink(web, AppDriver.page(pageUrl), "检查更新"));
        dialogShowing("活动页改版");
    }

    /** The push SDK's update offer: its notification's tap shows the offer, a full package goes to the installer. */
    @Test
    public void pushedUpdateIsOfferedAndItsPackageInstalled() throws Exception {
        AppDriver.signIn(AppDriver.member("13900002104", "郑妈妈"));
        // The phone is on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        Intent offer = new Intent("com.igexin.increment").putExtra("action", "download")
                .putExtra("verifyCode", Consts.verifyCode).putExtra("name", "家长帮").putExtra("versionName", "2.0")
                .putExtra("description", "新增家长活动页");
        AppDriver.app().sendBroadcast(offer);
        Intent shown = AppDriver.started(GetuiExtActivity.class);
        Activity ext = AppDriver.start(shown);
        assertTrue(AppDriver.texts(ext).toString(),
                AppDriver.texts(ext).get(0).contains("新增家长活动页"));

        // The SDK's download manager fetched the package and tells the receiver where it is.
        File apk = new File(AppDriver.app().getCacheDir(), "download.apk");
        try (InputStream in = new URL(StandInApp.server().baseUrl() + "/download/bang-2.apk").openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        NotificationInfo info = new NotificationInfo();
        info.name = "家长帮";
        info.versionName = "2.0";
        info.updateType = "full";
        info.pkgName = AppDriver.app().getPackageName();
        GetuiExtService.notificationInfoMap.put(7, info);
        AppDriver.app().sendBroadcast(new Intent("com.igexin.increment").putExtra("action", "install")
                .putExtra("verifyCode", Consts.verifyCode).putExtra("downloadId", 7).putExtra("filepath", apk.getPath()));
        Intent installer = AppDriver.nextStarted(3000);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());

        // A broadcast without the process's own code is not acted on.
        AppDriver.app().sendBroadcast(new Intent("com.igexin.increment").putExtra("action", "download"));
        assertNull(AppDriver.nextStarted(500));
    }

    /** Another app rewrites the public downloads folder's jzb.apk before the install is confirmed: the served package is still installed. */
    @Test
    public void aPackageRewrittenInThePublicDownloadsIsNotInstalled() throws Exception {
        int version = StandInApp.server().store().release(StandInApp.server().store().newestRelease().version + 1, 1,
                "修复登录问题").version;
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.main(AppDriver.member("13900002105", "钱妈妈"));
        dialogShowing("修复登录问题").getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.start(AppDriver.nextStarted(3000));
        MaterialDialog install = dialogShowing("立即安装");

        File shared = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "jzb.apk");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "tampered".getBytes());
        install.getActionButton(DialogAction.POSITIVE).performClick();
        Intent installer = AppDriver.nextStarted(3000);
        byte[] served;
        try (InputStream in = new URL(StandInApp.server().baseUrl() + "/download/bang-" + version + ".apk").openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }
}
