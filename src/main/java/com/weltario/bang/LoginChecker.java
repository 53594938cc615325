package com.weltario.bang;

import android.content.Context;

import com.weltario.bang.util.DialogUtils;

/**
 * Guards actions that need a logged-in user. A visitor (youke) account counts as not logged in.
 */
public class LoginChecker {

    /**
     * Returns true when the current user is logged in. Otherwise it shows the no-login dialog,
     * which offers the login page, and returns false.
     */
    public boolean checkLogin(Context context) {
        if (BangApplication.getInstance().getCurrentUser().isLogin()) {
            return true;
        }
        DialogUtils.showNoLoginDialog(context, null);
        return false;
    }
}
