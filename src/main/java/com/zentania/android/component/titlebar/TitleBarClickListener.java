/*
 * Click callbacks that title bar views forward from their widgets.
 */
package com.zentania.android.component.titlebar;

public interface TitleBarClickListener {
    void onLeftClick();
    void onRightClick();
    void onTitleClick();
    void onBackClick();
}
