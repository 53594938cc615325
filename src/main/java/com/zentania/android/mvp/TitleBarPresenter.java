/*
 * A view, not a presenter: an EmptyStateView that builds a title bar over its view and a share
 * side panel for the host activity. The parent constructor runs onPayClick, which here also
 * creates titleBar. Then initView, initTitleBar and getTracker run in that order, because
 * initTitleBar needs titleBar and getTracker needs both titleBar and sideHelper.
 */
package com.zentania.android.mvp;

import android.support.annotation.NonNull;
import android.view.View;

import com.weltario.bang.R;
import com.zentania.android.component.ShareHelper.SharePresenter;
import com.zentania.android.component.ShareHelper.SharePresenterImpl;
import com.zentania.android.component.titlebar.EmptyTitleBarListener;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.component.titlebar.TitleBarMVPView;
import com.zentania.android.mvp.contract.screen.ComponentProvider;
import com.zentania.android.mvp.contract.view.LoadingView;
import com.daldaza.BaseActivity;

public abstract class TitleBarPresenter extends EmptyStateView implements LoadingView {

    protected TitleBarView titleBar;
    protected SharePresenter sideHelper;

    public TitleBarPresenter(@NonNull ViewHost host, View view) {
        super(host, view);
        initView();
        initTitleBar();
        getTracker();
    }

    @Override
    public void onPayClick() {
        super.onPayClick();
        // Runs inside the superclass constructor, before this class's constructor body, so
        // titleBar exists by the time initTitleBar runs.
        titleBar = new TitleBarMVPView(host, view);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, "");
        // Requires the host activity to be a BaseActivity. The side panel starts with share, extra
        // options, cancel and title all turned off.
        sideHelper = new SharePresenterImpl((BaseActivity) host.getActivity());
        sideHelper.setShareEnabled(false);
        sideHelper.setExtraOptionsEnabled(false);
        sideHelper.setCancelVisible(false);
        sideHelper.setTitleVisible(false);
    }

    @Override
    public void getTracker() {
        super.getTracker();
        titleBar.setListener(new EmptyTitleBarListener() {
            @Override
            public void onLeftClick() {
                if (sideHelper != null) {
                    sideHelper.show();
                }
            }

            @Override
            public void onBackClick() {
                // When the presenter intercepts back, nothing happens here; otherwise the activity
                // is finished.
                if (presenter != null && presenter.shouldInterceptBack()) {
                } else {
                    host.getActivity().finish();
                }
            }
        });
        if (presenter != null) {
            // With BasePresenter's get2 this is the presenter itself, so the presenter must
            // implement ComponentProvider, as ProgressPresenter does.
            ComponentProvider componentProvider = (ComponentProvider) presenter.get2();
            if (componentProvider != null) {
                sideHelper.setShareHandler(componentProvider.getComponent());
            }
        }
    }

    @Override
    public void setTitle(String name) {
        titleBar.setLeftButton(R.drawable.ic_arrow_left_blue, name);
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        titleBar.setActionsVisible(enabled);
        if (enabled) {
            titleBar.setTintIcons(true);
            // Tinting is on only while the share icon is set, then turned off again for later
            // buttons.
            titleBar.setRightButton(0, R.drawable.ic_share);
            titleBar.setTintIcons(false);
        }
    }

    @Override
    public void showProgress(boolean enabled) {
        titleBar.setSecondaryVisible(enabled);
    }

}
