/*
 * Lets a progress-capable view hand its title bar to code that only holds this interface.
 */
package com.zentania.android.dynamic;

import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.mvp.contract.view.ProgressView;

/**
 * 接口,将内部的titleBar抽取出来
 */

public interface DynamicTitleBarProvider extends ProgressView
{
    TitleBarView getTitleBar();
}
