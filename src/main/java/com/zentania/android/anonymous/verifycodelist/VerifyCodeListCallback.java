/*
 * An item presenter that also holds the listener which the row holders call for copy-one and
 * copy-all taps.
 */
package com.zentania.android.anonymous.verifycodelist;

import com.zentania.android.base2.ItemPresenter;

public interface VerifyCodeListCallback extends ItemPresenter {

    VerifyCodeListDelegate.OnInviteCodeActionListener getListener();

    void setListener(VerifyCodeListDelegate.OnInviteCodeActionListener listener);
}
