/*
 * Hosts the school tab. Creating the view inflates a recycler layout, builds an ActivityHost and a
 * SchoolFeedView2 presenter on that layout, and records a screen view with the hosting activity.
 * Loading data starts a refresh and registers the fragment on the event bus. After that, a push
 * event reporting a school follow-state change triggers another refresh, and onDestroy unregisters
 * the fragment from the default bus.
 */
package com.zentania.android.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.home.schoolfeedmvp.SchoolFeedView;
import com.zentania.android.home.schoolfeedmvp.SchoolFeedView2;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 学校Tab
 */
public class SchoolFeedFragment extends BaseFragment<SchoolFeedView> {
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        helper = new ActivityHost(getActivity(), contentView);
        // The presenter is built on the same host and content view, so the host must exist before
        // this line.
        presenter = new SchoolFeedView2(helper, contentView);

        // The cast requires the fragment to be attached to a BaseActivity; any other host activity
        // throws ClassCastException here.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.trackScreen("学校");

        return contentView;
    }

    @Override
    protected void loadData() {
        presenter.setRefreshing(true);

        // The flag is true only once parentCallback has been assigned.
        updateParentCallback(getActivity(), parentCallback != null);

        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // Only the follow-state change type triggers a refresh; other push events are ignored.
        if (event.getType() == PushEvent.EventType.SCHOOL_FOLLOW_STATE_CHANGE) {
            presenter.setRefreshing(true);
        }
    }
}
