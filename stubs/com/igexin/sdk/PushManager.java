package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (vendor only, not served; the real one is native code talking to
 * Getui's servers): a plain stand-in that lets the app run. initialize marks the push service
 * started and, as the SDK does once it has registered, sends the app's receiver the device's
 * client id; feedback messages are kept, as no push server can be reached. The SDK's broadcasts
 * go to the receiver that the app's manifest registers for "com.igexin.sdk.action." + its
 * PUSH_APPID meta-data. No push server sends messages here: only a test's own call to
 * {@link #deliverForTest} delivers one, the way the SDK delivers a pushed message.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private final String clientId = UUID.randomUUID().toString().replace("-", "");
    private final List<String> feedback = new ArrayList<String>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        final Intent intent = broadcast(context, PushConsts.GET_CLIENTID).putExtra("clientid", clientId);
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(intent);
            }
        });
    }

    public boolean isPushTurnedOn(Context context) {
        return initialized;
    }

    /** Reports what the user did with a pushed message (taskId, messageId, action code 90001...). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!initialized) return false;
        synchronized (feedback) {
            feedback.add(taskId + "/" + messageId + "/" + actionId);
        }
        return true;
    }

    /** A test's push: delivers the payload to the app's receiver as the SDK delivers a pushed message. */
    public void deliverForTest(Context context, String taskId, String messageId, String payload) {
        context.sendBroadcast(broadcast(context, PushConsts.GET_MSG_DATA).putExtra("taskid", taskId)
                .putExtra("messageid", messageId).putExtra("payload", payload.getBytes(Charset.forName("UTF-8"))));
    }

    private static Intent broadcast(Context context, int action) {
        String appId = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) appId = String.valueOf(info.metaData.get("PUSH_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName())
                .putExtra(PushConsts.CMD_ACTION, action);
    }
}
