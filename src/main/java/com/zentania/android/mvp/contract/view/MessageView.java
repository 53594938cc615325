/*
 * Declares the visual states a screen switches between: content with an overlay, a message with a
 * drawable resource id, empty, error, refresh and network error, plus a teardown call.
 */
package com.zentania.android.mvp.contract.view;

import android.support.annotation.DrawableRes;

public interface MessageView {
    void showContent(boolean contentVisible, boolean overlayVisible);

    void showMessage(String msg, @DrawableRes int stringId);

    void showEmpty(boolean empty);

    void showError(boolean error);

    void showRefresh(boolean loading);

    void showNetworkError(boolean networkError);

    void onDestroy();
}
