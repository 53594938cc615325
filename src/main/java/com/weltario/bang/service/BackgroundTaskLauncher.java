/*
 * Static helpers that start BackgroundTask jobs. Each one builds an explicit intent, sets
 * EXTRA_TASK to one action constant and calls startService. Only startChatNotice adds a payload,
 * and only startSyncContacts does work first, starting the service from the sync callback.
 */
package com.weltario.bang.service;

import android.content.Context;
import android.content.Intent;

import com.weltario.bang.BangApplication;
import com.zentania.android.user.AnonymousUserManager;
import com.zentania.android.util.sync.ContactSyncCallback;
import com.zentania.android.util.sync.ContactSyncHelper;
import com.evnera.develop.net.PlayerControl;
import com.evnera.develop.log.DebugLog;

public final class BackgroundTaskLauncher {


    private BackgroundTaskLauncher() {
    }

    /**
     * jsonData goes in EXTRA_DATA; handleChatNotice ignores it when it is empty, has no id or is
     * not valid JSON.
     */
    public static void startChatNotice(Context context, String jsonData) {
        Intent backgroundTask = new Intent(context, BackgroundTask.class);
        backgroundTask.putExtra(BackgroundTask.EXTRA_DATA, jsonData);
        backgroundTask.putExtra(BackgroundTask.EXTRA_TASK, BackgroundTask.ACTION_CHAT_NOTICE);
        context.startService(backgroundTask);
    }

    public static void startUpdateDomain(Context context) {
        Intent backgroundTask = new Intent(context, BackgroundTask.class);
        backgroundTask.putExtra(BackgroundTask.EXTRA_TASK, BackgroundTask.ACTION_UPDATE_DOMAIN);
        context.startService(backgroundTask);
    }

    public static void startUpdateShortcutBadge(Context context) {
        Intent backgroundTask = new Intent(context, BackgroundTask.class);
        backgroundTask.putExtra(BackgroundTask.EXTRA_TASK, BackgroundTask.ACTION_UPDATE_SHORTCUT_BADGE);
        context.startService(backgroundTask);
    }

    public static void startDeleteShortcutBadge(Context context) {
        Intent backgroundTask = new Intent(context, BackgroundTask.class);
        backgroundTask.putExtra(BackgroundTask.EXTRA_TASK, BackgroundTask.ACTION_DELETE_SHORTCUT_BADGE);
        context.startService(backgroundTask);
    }

    public static void startUpdateBadgePushNotification(Context context) {
        Intent task = new Intent(context, BackgroundTask.class);
        task.putExtra(BackgroundTask.EXTRA_TASK, BackgroundTask.ACTION_UPDATE_SHORTCUT_BADGE_PUSH);
        context.startService(task);
    }

    /**
     * The local contact sync runs only when the anonymous store is shared or the network is
     * available; otherwise nothing starts. When the sync finishes, the upload task is started
     * whether or not it succeeded.
     */
    public static void startSyncContacts(Context context) {
        DebugLog.info("syncContacts", "jzbFocus ===========>  syncContacts          | 0");
        if (AnonymousUserManager.getInstance().getStore().isShared() ||
                PlayerControl.isNetworkAvailable(context)) {
            ContactSyncHelper.sync(context, new ContactSyncCallback() {
                @Override
                public void onSyncFinished(boolean success) {
                    // Starts the service through the application instance, not through the context
                    // the caller passed in.
                    Intent syncContacts = new Intent(BangApplication.getInstance(), BackgroundTask.class);
                    syncContacts.putExtra(BackgroundTask.EXTRA_TASK, BackgroundTask.ACTION_SYNC_CONTACTS);
                    BangApplication.getInstance().startService(syncContacts);
                }

                @Override
                public boolean isSilent() {
                    return false;
                }
            });
        }
    }
}
