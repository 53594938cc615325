/*
 * View contract driven by the presenter: guest mode, welcome dialog, notice visibility, tab
 * switching with its unlock title, and the pager adapter, plus the scroll-listener and MVP view
 * roles.
 */
package com.zentania.android.anonymous.home;

import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;

import com.zentania.android.mvp.MvpView;

public interface AnonymousHomeView2 extends ScrollListenerProvider, MvpView {

    void setGuestMode(boolean guestMode);

    void showWelcomeDialog(boolean show, @DrawableRes int avatar, String name);

    void setNoticeVisible(boolean visible);

    void showUnlockedTab(int pos);

    void showUnlockTitle(boolean show, String text);

    void showPreviousTab();

    void setPagerAdapter(PagerAdapter adapter);

}
