/*
 * Page-level actions added to ListPresenter: acting on or dismissing the guide banner, and tag
 * clicks.
 */
package com.zentania.android.v2.home.mainpage.ui;

import android.view.View;

import com.zentania.android.base2.ListPresenter;

public interface MainPageCallback extends ListPresenter {
    void onGuideAction();
    void onGuideDismiss();
    void onTagClick(View view);
}
