package com.zentania.android.util.login;

import android.app.Activity;

import com.weltario.bang.BangApplication;
import com.zentania.android.user.AnonymousUserManager;

/**
 * Checks whether the current user is signed in and reports it as the unlock state. With refresh
 * enabled, a visitor is asked to sign in (the app's no-login dialog) and a signed-in user's
 * anonymous-mode state is fetched again from the server.
 */
public class LoginHelper {

    private LoginHelper() {}

    public static void checkLogin(Activity activity, LoginStateListener listener) {
        BangApplication app = BangApplication.getInstance();
        boolean loggedIn = app.getCurrentUser().isLogin();
        if (!loggedIn) {
            if (listener.isRefreshEnabled()) {
                app.getInteractors().loginChecker.checkLogin(activity);
            }
            listener.onUnlockChanged(false);
            return;
        }
        if (listener.isRefreshEnabled()) {
            AnonymousUserManager.getInstance().fetchAnonymousInfo();
        }
        listener.onUnlockChanged(true);
    }
}
