/*
 * Presenter contract for the code screen, and VerifyCodeView passes the finished code to setTitle.
 */
package com.zentania.android.anonymous.verifycode;

import com.zentania.android.mvp.Presenter;

public interface VerifyCodePresenter extends Presenter<VerifyCodeMvpView> {
    void setTitle(String title);
}
