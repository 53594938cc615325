/*
 * Resolves and changes two per-user notification switches, message notification and thread reply,
 * across three preference files: server values, local overrides and pending sync tasks. A local
 * change that differs from the server value is kept as an override and queues the ASYNC task name
 * under its key; runPendingTasks then sends a sync request through SettingRequestManager. A change
 * back to the server value drops both the override and the task. removeTask later copies the
 * override into the server file and clears it. Reads prefer the local override but default to true
 * when the server file lacks the key.
 */
package com.weltario.bang.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.settings.async.AsyncSettingRequest;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationSettings implements ParamKeys {
    public static final String TAG = NotificationSettings.class.getSimpleName();

    private static NotificationSettings sInstance;

    public static final String KEY_MESSAGE_NOTIFICATION = "message_notification";
    public static final String KEY_THREAD_REPLY = "thread_reply";

    /**
     * prefix of the preferences that hold pending sync tasks
     */
    public static final String PREFIX_TASK = "task_";


    private ServerSettings mServerSettings;
    private LocalSettings mLocalSettings;

    /**
     * Maps each setting key to the task name that syncs it. A key is added when a local change
     * differs from the server value, and it leaves through removeTask or a local change back to
     * the server value.
     */
    private SharedPreferences mTaskPreferences;

    private Context mContext;

    /**
     * The uid is read once here, so all three files belong to the user who was current at the
     * first getInstance. clearInstance resets this instance and both stores.
     */
    private NotificationSettings(Context context) {
        String uid = BangApplication.getInstance().getCurrentUser().uid;
        mLocalSettings = LocalSettings.getInstance(context, uid);
        mServerSettings = ServerSettings.getInstance(context, uid);

        mTaskPreferences = context.getSharedPreferences(PREFIX_TASK + uid, Context.MODE_PRIVATE);

        mContext = context.getApplicationContext();
    }

    public static final NotificationSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationSettings(context);
        }
        return sInstance;
    }

    public static void clearInstance() {
        sInstance = null;
        LocalSettings.clearInstance();
        ServerSettings.clearInstance();
    }


    /**
     * Request outcomes are not acted on here; pending entries are cleared only by removeTask or by
     * a local change matching the server value.
     */
    private RequestManager.RequestListener mRequestListener = new RequestManager.RequestListener() {

        @Override
        public void onRequestDataError(Request request) {

        }

        @Override
        public void onRequestCustomError(Request request, Bundle resultData) {
        }

        @Override
        public void onRequestFinished(Request request, Bundle resultData) {

        }

        @Override
        public void onRequestConnectionError(Request request, int responseCode) {
        }
    };

    /**
     * Server updates overwrite the server value and leave local overrides alone. A local change is
     * compared with the server value, which defaults to true. If the two are equal, the override
     * and pending task are dropped; if they differ, both are stored and pending tasks run. For
     * example, if the server holds false and the user sets true, local becomes true, the key maps
     * to ASYNC and a sync request is sent.
     */
    private void updateSetting(String key, String taskName, boolean enable, boolean isFromServer) {
        Logger.debug(TAG, "key-->" + key + "  taskName-->" + taskName + " enable-->" + enable + "  isFromServer-->" + isFromServer);
        SharedPreferences serverPreferences = mServerSettings.getPreferences();
        if (isFromServer) {
            serverPreferences.edit().putBoolean(key, enable).commit();
            Logger.debug(TAG, "0------ serverPreferences put boolean " + enable);
        } else {
            boolean serverEnable = serverPreferences.getBoolean(key, true);
            if (serverEnable == enable) {
                Logger.debug(TAG, "1------ serverPreferences  enable" + serverEnable);
                mLocalSettings.getPreferences().edit().remove(key).commit();
                mTaskPreferences.edit().remove(key).commit();
            } else {
                Logger.debug(TAG, "2------ serverPreferences  enable" + serverEnable);
                mLocalSettings.getPreferences().edit().putBoolean(key, enable).commit();
                mTaskPreferences.edit().putString(key, taskName).commit();
                runPendingTasks();
            }
        }
    }

    /**
     * The local file wins whenever it has the key; otherwise the server file is used.
     */
    private SharedPreferences getPreferencesFor(String key) {
        SharedPreferences serverPreferences = mServerSettings.getPreferences();
        return mLocalSettings.contains(key) ? mLocalSettings.getPreferences() : serverPreferences;
    }

    /**
     * Runs each distinct task name once and skips empty names, so two keys both pending ASYNC
     * trigger a single request.
     */
    public void runPendingTasks() {
        Map<String, ?> tasks = mTaskPreferences.getAll();
        List<String> cacheTask = new ArrayList<String>();
        Logger.debug(TAG, "doAsyncTask ======>   tasks size " + tasks.size());
        if (null != tasks && !tasks.isEmpty()) {
            Set<? extends Map.Entry<String, ?>> taskSet = tasks.entrySet();
            for (Map.Entry<String, ?> task : taskSet) {
                String taskName = (String) task.getValue();
                if (!TextUtils.isEmpty(taskName) && !cacheTask.contains(taskName)) {
                    Logger.debug(TAG, "doAsyncTask ======>   taskName === " + taskName);
                    cacheTask.add(taskName);
                    runTask(taskName);
                }
            }
        }
    }

    /**
     * valueOf throws IllegalArgumentException for a name that is not a RequestType constant. ASYNC
     * executes an AsyncSettingRequest with the listener above.
     */
    private void runTask(String taskName) {
        SettingService.RequestType type = SettingService.RequestType.valueOf(taskName);
        switch (type) {
            case ASYNC:
                SettingRequestManager.getInstance(mContext).execute(AsyncSettingRequest.createRequest(), mRequestListener);
                break;
        }
    }

    /**
     * For every key queued under taskName, drops the task, copies the local value into the server
     * file, then removes the override. The copy must come before the removal, or it would read the
     * default true.
     */
    public void removeTask(String taskName) {
        Map<String, ?> tasks = mTaskPreferences.getAll();
        if (null != tasks && !tasks.isEmpty()) {
            Iterator<? extends Map.Entry<String, ?>> iterator = tasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> entry = iterator.next();
                String name = (String) entry.getValue();
                String key = entry.getKey();
                if (name.equals(taskName)) {
                    mTaskPreferences.edit().remove(key).commit();
                    syncServerPreference(key);
                    mLocalSettings.getPreferences().edit().remove(key).commit();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Only the two known keys are copied, and a missing local value is written as true.
     */
    private void syncServerPreference(String key) {
        if (KEY_MESSAGE_NOTIFICATION.equals(key) || KEY_THREAD_REPLY.equals(key)) {
            SharedPreferences serverPreferences = mServerSettings.getPreferences();
            boolean enabled = mLocalSettings.getPreferences().getBoolean(key, true);
            serverPreferences.edit().putBoolean(key, enabled).commit();
        }
    }

    /**
     * Returns true without reading the override when the server file has no value for the key.
     * Otherwise it returns the local override if there is one, or else the server value.
     */
    public boolean isMessageNotificationEnabled() {
        return hasMessageNotificationSetting() ? getPreferencesFor(KEY_MESSAGE_NOTIFICATION).getBoolean(KEY_MESSAGE_NOTIFICATION, true) : true;
    }

    public boolean hasMessageNotificationSetting() {
        SharedPreferences serverPreferences = mServerSettings.getPreferences();
        return serverPreferences.contains(KEY_MESSAGE_NOTIFICATION);
    }

    public void setMessageNotification(boolean enable, boolean isFromServer) {
        updateSetting(KEY_MESSAGE_NOTIFICATION, SettingService.RequestType.ASYNC.name(), enable, isFromServer);
    }

    public void setThreadReply(boolean enable, boolean isFromServer) {
        updateSetting(KEY_THREAD_REPLY, SettingService.RequestType.ASYNC.name(), enable, isFromServer);
    }

    public boolean isThreadReplyEnabled() {
        return hasThreadReplySetting() ? getPreferencesFor(KEY_THREAD_REPLY).getBoolean(KEY_THREAD_REPLY, true) : true;
    }

    public boolean hasThreadReplySetting() {
        SharedPreferences serverPreferences = mServerSettings.getPreferences();
        return serverPreferences.contains(KEY_THREAD_REPLY);
    }
}
