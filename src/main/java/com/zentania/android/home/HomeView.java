/*
 * Lists the operations the home presenter calls on its screen: selecting pages and tabs, feeding
 * the tab strip, updating the title bar, the back button and user status, and showing or hiding
 * the advertisement popup and the notification guide. It combines the pager, MVP and home pager
 * listener contracts.
 */
package com.zentania.android.home;

import android.graphics.Bitmap;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.home.pojo.NotificationGuideResult;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.contract.view.PagerView;

import java.util.ArrayList;

public interface HomeView extends HomePagerListener, PagerView, MvpView{
    void setTabEntities(ArrayList<CustomTabEntity> tabEntities);
    void setTitleBar(TitleBarView titleBar);
    void setCurrentPage2(int index);
    void setSelectedTab(int index);
    int getCurrentPage3();
    int getCurrentTab();
    void setTitleText(String title);
    void setUserStatus(boolean visible, int count);
    void setBackButtonVisible(boolean visible);
    void setTitle(String title);
    void setTabRange(int currentTab, int pendingTab);
    void showNotificationGuide(NotificationGuideResult result);
    void refreshView();
    TitleBarView getTitleBar();
    void showAdvertiseBitmap(int sw,int sh,Bitmap loadedImage);
    void hideAdvertise();
}
