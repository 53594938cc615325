/*
 * EmptyStateView that accepts an external title bar and resets it to a bare state, with actions,
 * left, right and centre hidden and animation off. A null title bar is stored as is, with no
 * changes made.
 */
package com.zentania.android.mvp;

import android.support.annotation.NonNull;
import android.view.View;

import com.zentania.android.mvp.contract.view.TitleBarAware;

public class TitleBarView extends EmptyStateView implements TitleBarAware {


    protected com.zentania.android.component.titlebar.TitleBarView titleBar;

    public TitleBarView(@NonNull ViewHost host, View view) {
        super(host, view);
    }

    @Override
    public void setTitleBar(com.zentania.android.component.titlebar.TitleBarView titleBarView) {
        titleBar = titleBarView;
        if (titleBar != null) {
            titleBar.setActionsVisible(false);
            titleBar.setLeftVisible(false);
            titleBar.setRightVisible(false);
            titleBar.setAnimated(false);
            titleBar.setCenterVisible(false);
        }
    }
}
