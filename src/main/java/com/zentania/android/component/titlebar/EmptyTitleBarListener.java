/*
 * No-op TitleBarClickListener, so callers can subclass it and override only the clicks they care
 * about.
 */
package com.zentania.android.component.titlebar;

public class EmptyTitleBarListener implements TitleBarClickListener {
    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onBackClick() {

    }
}
