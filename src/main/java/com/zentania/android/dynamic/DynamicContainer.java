/*
 * Contract for a screen that exposes its title bar provider and swaps fragments into its
 * container.
 */
package com.zentania.android.dynamic;

import android.support.v4.app.Fragment;

import com.zentania.android.mvp.contract.screen.ActivityMvpView;

/**
 * 通用的支持碎片的容器
 */

public interface DynamicContainer extends ActivityMvpView
{
    DynamicTitleBarProvider getTitleBarHost();

    void showFragment(Fragment fragment);
}
