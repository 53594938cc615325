/*
 * Operations the presenter calls on the code-entry screen: page title, list adapter, status
 * message and soft keyboard, plus raw key handling.
 */
package com.zentania.android.anonymous.verifycode;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.zentania.android.mvp.MvpView;

public interface VerifyCodeMvpView extends MvpView<VerifyCodePresenter> {
    void setTitle(String title);
    void setAdapter(RecyclerView.Adapter adapter);
    void setStatus(boolean show, String info);
    void setKeyboardVisible(boolean show);
    void handleKeyEvent(int keyCode, KeyEvent event);
}
