package com.weltario.bang.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the floating chat icon on screen while the app is in use, also above other apps' screens.
 */
public class ChatFloatViewService extends Service {

    private static final String ACTION_SHOW = "com.weltario.bang.chat.service.action.FLOAT_SHOW";
    private static final String ACTION_HIDE = "com.weltario.bang.chat.service.action.FLOAT_HIDE";

    /** Shows or hides the icon; hiding keeps the user's setting. */
    public static void setVisibility(Context context, boolean visible) {
        if (!visible && !FloatWindowHelper.isFloatWindowShown()) {
            return;
        }
        Intent intent = new Intent(context, ChatFloatViewService.class);
        intent.setAction(visible ? ACTION_SHOW : ACTION_HIDE);
        context.startService(intent);
    }

    /** Removes the icon and ends the service. */
    public static void closeFloatView(Context context) {
        FloatWindowHelper.removeFloatWindow(context);
        context.stopService(new Intent(context, ChatFloatViewService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SHOW.equals(intent.getAction())) {
            FloatWindowHelper.createFloatWindow(this);
        } else {
            FloatWindowHelper.removeFloatWindow(this);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FloatWindowHelper.removeFloatWindow(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
