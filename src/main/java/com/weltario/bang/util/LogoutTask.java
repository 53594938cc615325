package com.weltario.bang.util;

import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.daldaza.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Logs the current user out: the chat connection is closed, the stored user is cleared, the
 * screens of the flow are closed and the login screen is opened. A kick-out (the password was
 * changed elsewhere) tells the user why first.
 */
public class LogoutTask {
    private final BaseActivity activity;

    public LogoutTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void start() {
        start(false);
    }

    public void start(boolean kickedOut) {
        if (kickedOut) {
            Toast.makeText(activity, R.string.tips_info_password_change_kick_out, Toast.LENGTH_LONG).show();
        }
        ChatServiceLauncher.startAction(activity, ChatService.DISCONNECT_ACTION);
        AppPreferences.getInstance(activity).clearUserData();
        BangApplication.clearActivities();
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.PROFILECHANGE_EVENT));
        new LoginActivity.LoginIntent(activity, LoginActivity.createParamLogin()).start();
        activity.finish();
    }
}
