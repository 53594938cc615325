package com.zentania.android.anonymous.verifycode;

import com.zentania.android.mvp.Presenter;

/**
 * submitInviteCode here takes the entered invite code to submit.
 */
public interface VerifyCodePresenter extends Presenter<VerifyCodeMvpView> {
    void submitInviteCode(String inviteCode);
}
