package com.zentania.android.anonymous.home;

import com.zentania.android.model.TabEvent;

/**
 * What the anonymous-posts tab of the main screen passes on to the presenter of its page: tab
 * events, the title bar's buttons and the account state.
 */
public interface AnonymousTabListener {

    void onTabEvent(TabEvent event);

    /** A tab of the page was tapped; true when the page handled it. */
    boolean handleTabClick(int position);

    /** The title bar's left button. */
    void onLeftClick();

    void onPostClick();

    void onShareClick();

    void onNoticeClick();

    void onGuestLoginClick();

    void onCancelUnlock();

    void onWelcomeDismissed();
}
