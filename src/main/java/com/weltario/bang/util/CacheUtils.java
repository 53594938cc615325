/*
 * Checks a server endpoint for a newer app version, at most once per day unless forced, and drives
 * the upgrade flow that follows. It compares the remote version code with the installed one and
 * shows a mandatory or optional upgrade dialog. On confirmation it asks for storage permission,
 * then downloads the APK with an ApkDownloadTask, or opens the URL with a view intent when
 * permission is denied. Outcomes are posted as SettingActivity.UpgradeResultEvent on the default
 * EventBus. The parsed upgrade lives in a field, so checkVersion, the dialogs and startDownload
 * rely on a successful check having set it first.
 */
package com.weltario.bang.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.app.SettingActivity;
import com.weltario.bang.model.Upgrade;
import com.weltario.bang.model.UpgradeResult;
import com.google.gson.JsonSyntaxException;
import com.zentania.android.util.ApiUrls;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.daldaza.ApiClient;
import com.daldaza.http.JsonResponseHandler;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import cz.msebera.android.httpclient.Header;

/**
 * 描述:App更新
 */
public class CacheUtils {
    private Context context;
    /**
     * An AsyncTask instance can be executed only once, so this object drives a single download;
     * isDownloading only prevents starting it again while it runs.
     */
    private ApkDownloadTask downloadTask;
    /**
     * Set only from a successful check response whose result is present; null until then.
     */
    private Upgrade upgrade;

    public CacheUtils(Context context) {
        this.context = context;
        downloadTask = new ApkDownloadTask(this.context);
    }

    public void checkForUpdate(boolean force) {
        // The stored day is compared with today's day of the year, and force skips that check; a
        // request that never succeeds saves no day, so the next call retries.
        if (AppPreferences.getInstance(context).getUpgradeShowDay() != TimeFormatUtil.getDayOfYear()
                || force) {//一天提示一次
            ApiClient.getOrCache(ApiUrls.versionCheckUrl(), true, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    super.onSuccess(statusCode, headers, response);
                    // The day is saved before parsing, so even an unparsable response counts as
                    // today's check.
                    AppPreferences.getInstance(context).saveUpgradeShowDay();
                    Logger.warn(response);
                    try {
                        UpgradeResult upgradeResult = BangApplication.getInstance().getGson().fromJson(response, UpgradeResult.class);
                        // A non-zero error code or a missing result ends the flow silently, and no
                        // event is posted.
                        if (upgradeResult != null && upgradeResult.errorCode == 0) {
                            if (upgradeResult.result != null) {
                                upgrade = upgradeResult.result;
                                checkVersion();//检查版本,是否升级
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }, context);
        }
    }

    protected void checkVersion() {
        //当前版本比远程小
        int versionCode = getVersionCode(context);
        // Worked example: installed 10, remote 12 and minimum 11 gives a forced update; with
        // minimum 10 the update is optional.
        if (upgrade.versionCode > versionCode) {//需要更新
            boolean needForcedUpdate = upgrade.miniVersionCode > versionCode;//检查是否强制更新
            showUpgradeDialog(needForcedUpdate);//show dialog
            Logger.error("ready update....");
        } else {//无需更新...
            EventBus.getDefault().post(new SettingActivity.UpgradeResultEvent(false, false));
        }
    }

    public void showUpgradeDialog(boolean forceUpdate) {
        // Only a finishing Activity stops the dialog; any other context goes ahead.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (forceUpdate) {//强制更新
            DialogUtils.showCancelableDialog(context, "新版本应用升级", "本版本升级主要包括：\n" + upgrade.descr,
                    "确定", "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Only the positive action is handled, so this dialog offers no way to
                            // decline.
                            if (which == DialogAction.POSITIVE) {
                                CacheUtils.this.startDownload();
                            }
                        }
                    }, false);
        } else {
            DialogUtils.showTwoButtonDialog(context, "新版本应用升级", "本版本升级主要包括：\n" + upgrade.descr,
                    "确定", "取消", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            switch (which) {
                                case POSITIVE:
                                    CacheUtils.this.startDownload();
                                    break;
                                case NEGATIVE:
                                    // Declining an optional update posts a result with its first
                                    // flag false and its second true.
                                    EventBus.getDefault().post(new SettingActivity.UpgradeResultEvent(false, true));
                                    break;
                            }
                        }
                    });
        }
    }

    private void startDownload() {
        Dexter.checkPermission(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                // The task starts only if it is not already running, but the event is posted in
                // both cases.
                if (!downloadTask.isDownloading()) {
                    downloadTask.execute(upgrade.url);
                }
                EventBus.getDefault().post(new SettingActivity.UpgradeResultEvent(true, true));
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {//使用浏览器方式下载
                // The URL is handed to whatever app handles a view intent for it, so the download
                // happens outside this class.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.url));
                context.startActivity(intent);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                // Continuing lets the system permission prompt appear without showing any
                // rationale first.
                token.continuePermissionRequest();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void installApk(String path) {
        if (downloadTask != null) {
            // Delegates to the task, which casts the context to Activity, finishes it after
            // starting the installer and removes the notification.
            downloadTask.installApk(path);
        }
    }

    /**
     * 获取程序版本号，用于比较服务器上的版本号
     */
    public static int getVersionCode(Context ctx) {
        // Stays 0 when the lookup fails, so any remote version code above 0 then counts as newer.
        int versionCode = 0;
        try {
            String packageName = ctx.getApplicationInfo().packageName;
            versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取程序的版本名称
     */
    @Deprecated
    public static String getVersionName(Context ctx) {
        PackageManager pkManager = ctx.getPackageManager();
        String pkName = ctx.getApplicationInfo().packageName;
        // This default is returned only when the package lookup throws.
        String versionName = "1.0";
        try {
            PackageInfo packInfo = pkManager.getPackageInfo(pkName, 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
