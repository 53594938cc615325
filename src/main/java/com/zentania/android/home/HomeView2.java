/*
 * Declares what a home screen must support: reacting to chat, push, main, classroom and tab
 * events, updating tab badges and the unread count, switching tabs, refreshing or scrolling its
 * list, and showing or hiding a loading state. It also takes title-bar clicks and the presenter
 * contract, and getPagerAdapter returns an EventState.
 */
package com.zentania.android.home;

import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.titlebar.TitleBarClickListener;
import com.zentania.android.event.MainEvent;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.Presenter;

public interface HomeView2 extends TitleBarClickListener, Presenter {

    public void updateTabBadge(int index, int badge);

    public void onChatEvent(ChatEvent event);

    public void onPushEvent(PushEvent event);

    public void onMainEvent(MainEvent event);

    public void onClassRoomEvent(ClassRoomEvent event);

    public void onTabEvent(TabEvent event);

    public void showUnreadCount(int count);

    public void setCurrentTab(int index);

    public void refreshList();

    public void showLoading();

    public void hideLoading();

    public void scrollToTop();

    public EventState getPagerAdapter();
    
    public void refreshData();

    public boolean isShowingSchool();
}
