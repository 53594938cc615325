package com.igexin.getuiext.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.igexin.download.SdkDownLoader;
import com.igexin.getuiext.activity.GetuiExtActivity;
import com.igexin.getuiext.data.Consts;
import com.igexin.getuiext.view.GetuiExtDialogView;

import java.util.Random;

public class GetuiExtReceiver extends BroadcastReceiver {
    public Context a;
    public com.igexin.getuiext.util.h b;
    public com.igexin.getuiext.data.b_2 c;

    public GetuiExtReceiver() {
        this.b = new com.igexin.getuiext.util.h();
        this.c = new com.igexin.getuiext.data.b_2();
    }

    PendingIntent a(Context context, com.igexin.getuiext.data.b_2 info, int notifId) {
        Intent incrementIntent = new Intent("com.igexin.increment");
        incrementIntent.addFlags(268435456);
        incrementIntent.putExtra("action", "download");
        incrementIntent.putExtra("name", info.a());
        incrementIntent.putExtra("diffSize", info.f());
        incrementIntent.putExtra("fullSize", info.e());
        incrementIntent.putExtra("versionName", info.c());
        incrementIntent.putExtra("description", info.l());
        incrementIntent.putExtra("url", info.i());
        incrementIntent.putExtra("appIcon", info.d());
        incrementIntent.putExtra("notifID", notifId);
        incrementIntent.putExtra("updateType", info.j());
        incrementIntent.putExtra("pkgname", info.k());
        incrementIntent.putExtra("versionCode", info.b());
        incrementIntent.putExtra("verifyCode", Consts.verifyCode);
        incrementIntent.putExtra("originalUrl", info.o());
        return PendingIntent.getBroadcast(context, (new Random()).nextInt(1000), incrementIntent, 134217728);
    }

    public void onReceive(Context context, Intent intent) {
        this.a = context;
        if(intent != null) {
            String action = intent.getAction();
            if(!"android.intent.action.USER_PRESENT".equals(action)) {
                if("com.igexin.download.action.notify.click".equals(action)) {
                    String control = intent.getStringExtra("action");
                    int taskId = intent.getIntExtra("id", -1);
                    if(taskId != -1) {
                        try {
                            if("run".equals(control)) {
                                SdkDownLoader.getInstantiate(context).updateTask(taskId, "control", "0");
                            } else {
                                SdkDownLoader.getInstantiate(context).pauseTask(taskId);
                            }

                            GetuiExtDialogView.refreshDownloadSatus(taskId, control);
                        } catch (Exception e) {
                            ;
                        }
                    }
                } else if("com.igexin.increment".equals(action)) {
                    String command = intent.getStringExtra("action");
                    if("download".equals(command)) {
                        if(Consts.verifyCode == intent.getIntExtra("verifyCode", -1)) {
                            int notifId = intent.getIntExtra("notifID", 0);
                            if(notifId != 0) {
                                ((NotificationManager)context.getSystemService("notification")).cancel(notifId);
                            }

                            boolean isWifi = com.igexin.getuiext.util.b_2.a(this.a);
                            Intent activityIntent = new Intent(context, GetuiExtActivity.class);
                            activityIntent.setFlags(268435456);
                            activityIntent.putExtras(intent);
                            activityIntent.putExtra("isWifi", isWifi);
                            context.startActivity(activityIntent);
                        }
                    } else if("install".equals(command)) {
                        if(Consts.verifyCode == intent.getIntExtra("verifyCode", -1)) {
                            int downloadId = intent.getIntExtra("downloadId", 0);
                            String filePath = intent.getStringExtra("filepath");
                            com.igexin.getuiext.data.b_2 info = (com.igexin.getuiext.data.b_2)GetuiExtService.notificationInfoMap.get(downloadId);
                            String updateType = info.j();
                            String name = info.a();
                            String versionName = info.c();
                            String baseName = name;
                            if(name == null) {
                                baseName = "new";
                            }

                            String fileName = baseName;
                            if(versionName != null) {
                                fileName = baseName + versionName;
                            }

                            fileName = fileName + ".apk";
                            String targetPath = com.igexin.getuiext.util.e.a + fileName;
                            if("diff".equals(updateType)) {
                                com.igexin.getuiext.util.e.a(context, filePath, targetPath, info.k());
                            } else if("full".equals(updateType)) {
                                com.igexin.getuiext.util.e.b(context, filePath);
                            }

                            String pkgName = info.k();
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
