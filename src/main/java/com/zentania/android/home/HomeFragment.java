/*
 * Home screen fragment that inflates its layout, builds a presenter around it and then relays app
 * events to it. When data loads it turns on the options menu, subscribes to the event bus and
 * records a screen view. After that the menu follows the fragment's visibility. User-change and
 * push events call requestVisible. Tab and hot-news events go straight to the presenter. The
 * subscription ends in onDestroy.
 */
package com.zentania.android.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.bbs.HomeTabContract;
import com.zentania.android.model.HotNewsEvent;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */

public class HomeFragment extends BaseFragment<HomeTabContract.HomeTabView> {


    public static final String FOLLOW_TAB_KEY = "01_关注";


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dynamic_main_v_5_2, container, false);
        // loadData and the event handlers dereference presenter without a null check, so this must
        // run before any of them.
        presenter = new HomeTabContract.HomeTabViewImpl(new ActivityHost(this, view), view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.getPresenter().setHasOptionsMenu(true);
        // The guard lets loadData run more than once without registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            com.zentania.android.event.EventBusHelper.register(this);
        }
        ((BaseActivity) getActivity()).trackScreen(BangApplication.getInstance().getCurrentUser().getNavigationTitle());
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Visibility can change before createContentView has created the presenter, so both levels
        // are null-checked.
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().setHasOptionsMenu(visible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in loadData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * No threadMode is given, so this runs on the posting thread (EventBus default POSTING),
     * unlike the MAIN handlers below.
     */
    @Subscribe
    public void onEvent(PushEvent event) {
        // Both cases trigger the same refresh; any other push type is ignored.
        switch (event.getType()) {
            case ASYNUSER_EVENT: {
                requestVisible();
                break;
            }
            case LABEL_DATA_CHANGE_EVENT: {
                requestVisible();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                requestVisible();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabEvent evnt) {
        presenter.getPresenter().onTabEvent(evnt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotNewsEvent event) {
        presenter.getPresenter().onHotNewsEvent(event);
    }

}
