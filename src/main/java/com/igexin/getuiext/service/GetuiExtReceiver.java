/*
 * Handles broadcasts for download-notification clicks and update commands sent to this app. A
 * notification click resumes or pauses a download task in SdkDownLoader, then refreshes the
 * download dialog. An "increment" broadcast with the "download" command, which
 * downloadPendingIntent builds, is checked against Consts.verifyCode, cancels its notification and
 * opens GetuiExtActivity. The "install" command looks up the NotificationInfo kept in
 * GetuiExtService.notificationInfoMap and installs either a patch or a full APK. It then messages
 * the service with the package name.
 */
package com.igexin.getuiext.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.igexin.download.SdkDownLoader;
import com.igexin.getuiext.activity.GetuiExtActivity;
import com.igexin.getuiext.data.Consts;
import com.igexin.getuiext.data.NotificationInfo;
import com.igexin.getuiext.util.ApkInstaller;
import com.igexin.getuiext.view.GetuiExtDialogView;
import com.weltario.bang.util.DensityUtil;

import java.util.Random;

public class GetuiExtReceiver extends BroadcastReceiver {
    /**
     * Reassigned on every onReceive call; the Wi-Fi check in the "download" branch reads it.
     */
    public Context context;
    public NotificationInfo notificationInfo;

    public GetuiExtReceiver() {
        this.notificationInfo = new NotificationInfo();
    }

    /**
     * The broadcast returned here comes back to onReceive as the "download" command, which reads
     * notifID and verifyCode from these extras.
     */
    PendingIntent downloadPendingIntent(Context context, NotificationInfo info, int notifId) {
        Intent incrementIntent = new Intent("com.igexin.increment");
        incrementIntent.addFlags(268435456);
        incrementIntent.putExtra("action", "download");
        incrementIntent.putExtra("name", info.name);
        incrementIntent.putExtra("diffSize", info.diffSize);
        incrementIntent.putExtra("fullSize", info.fullSize);
        incrementIntent.putExtra("versionName", info.versionName);
        incrementIntent.putExtra("description", info.description);
        incrementIntent.putExtra("url", info.url);
        incrementIntent.putExtra("appIcon", info.appIcon);
        incrementIntent.putExtra("notifID", notifId);
        incrementIntent.putExtra("updateType", info.updateType);
        incrementIntent.putExtra("pkgname", info.pkgName);
        incrementIntent.putExtra("versionCode", info.versionCode);
        // The code is copied when the intent is built, and onReceive accepts the broadcast only if
        // it still equals Consts.verifyCode.
        incrementIntent.putExtra("verifyCode", Consts.verifyCode);
        incrementIntent.putExtra("originalUrl", info.originalUrl);
        // The request code is random in 0–999. With FLAG_UPDATE_CURRENT, an existing matching
        // PendingIntent that has the same request code gets its extras replaced rather than a new
        // one being created.
        return PendingIntent.getBroadcast(context, (new Random()).nextInt(1000), incrementIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if(intent != null) {
            String action = intent.getAction();
            // Unlock broadcasts fall through with no action.
            if(!"android.intent.action.USER_PRESENT".equals(action)) {
                if("com.igexin.download.action.notify.click".equals(action)) {
                    String control = intent.getStringExtra("action");
                    // A missing "id" extra yields -1, and the click is then ignored.
                    int taskId = intent.getIntExtra("id", -1);
                    if(taskId != -1) {
                        try {
                            // Only "run" resumes, by setting the task's "control" value to "0".
                            // Any other value, including a missing extra, pauses the task.
                            if("run".equals(control)) {
                                SdkDownLoader.getInstantiate(context).updateTask(taskId, "control", "0");
                            } else {
                                SdkDownLoader.getInstantiate(context).pauseTask(taskId);
                            }

                            // The dialog is refreshed only if the downloader call did not throw.
                            // On failure, the error is logged and the dialog is left as it was.
                            GetuiExtDialogView.refreshDownloadSatus(taskId, control);
                        } catch (Exception e) {
                            Log.e("GetuiExtReceiver", "notify click handling failed for task " + taskId, e);
                        }
                    }
                } else if("com.igexin.increment".equals(action)) {
                    String command = intent.getStringExtra("action");
                    if("download".equals(command)) {
                        // An intent without a "verifyCode" extra is read as -1 and is dropped
                        // unless the stored code is also -1.
                        if(Consts.verifyCode == intent.getIntExtra("verifyCode", -1)) {
                            int notifId = intent.getIntExtra("notifID", 0);
                            // A notifID of 0 means no notification id was sent, so nothing is
                            // cancelled.
                            if(notifId != 0) {
                                ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifId);
                            }

                            boolean isWifi = DensityUtil.isWifiConnected(this.context);
                            Intent activityIntent = new Intent(context, GetuiExtActivity.class);
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Every extra of the incoming broadcast (name, sizes, url, package and
                            // so on) is passed to the activity, with isWifi added.
                            activityIntent.putExtras(intent);
                            activityIntent.putExtra("isWifi", isWifi);
                            context.startActivity(activityIntent);
                        }
                    } else if("install".equals(command)) {
                        if(Consts.verifyCode == intent.getIntExtra("verifyCode", -1)) {
                            int downloadId = intent.getIntExtra("downloadId", 0);
                            String filePath = intent.getStringExtra("filepath");
                            // The downloadId falls back to 0 when absent, and the map lookup uses
                            // that key.
                            NotificationInfo info = (NotificationInfo)GetuiExtService.notificationInfoMap.get(downloadId);
                            String updateType = info.updateType;
                            String name = info.name;
                            String versionName = info.versionName;
                            // For example, name "Demo" and versionName "1.2" give "Demo1.2.apk". A
                            // null name gives "new1.2.apk", and null for both gives "new.apk".
                            String baseName = name;
                            if(name == null) {
                                baseName = "new";
                            }

                            String fileName = baseName;
                            if(versionName != null) {
                                fileName = baseName + versionName;
                            }

                            fileName = fileName + ".apk";
                            String targetPath = ApkInstaller.DOWNLOAD_DIR + fileName;
                            // "diff" applies the downloaded file at filePath as a patch and writes
                            // the result to targetPath for pkgName. "full" installs filePath
                            // directly. Any other type installs nothing.
                            if("diff".equals(updateType)) {
                                ApkInstaller.installPatch(context, filePath, targetPath, info.pkgName);
                            } else if("full".equals(updateType)) {
                                ApkInstaller.install(context, filePath);
                            }

                            String pkgName = info.pkgName;
                            // The message is sent after any install call, whatever the update
                            // type, and carries only the package name.
                            Message message = new Message();
                            message.what = 11003;
                            Bundle data = new Bundle();
                            data.putString("pkgName", pkgName);
                            message.setData(data);
                            GetuiExtService.sendMessage(message);
                        }
                    }
                }
            }
        }

    }
}
