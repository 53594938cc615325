/*
 * Lets a view receive the title bar that its presenter hands over.
 */
package com.zentania.android.mvp.contract.view;

public interface TitleBarAware {

    void setTitleBar(com.zentania.android.component.titlebar.TitleBarView titleBarView);
}
