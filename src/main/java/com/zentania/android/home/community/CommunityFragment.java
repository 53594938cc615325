/*
 * Shows the community activity list. createContentView wraps the activity in an ActivityHost and
 * makes a CommunityView the presenter. start begins refreshing, updates the parent callback and
 * registers on the event bus. Two main-thread subscribers, one for PushEvent and one for
 * MainEvent, treat city-change, user-sync and user-change events the same way: they reload at once
 * through onVisibleChanged(true) when resumed, and otherwise set pendingVisible for later.
 */
package com.zentania.android.home.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.mvp.ActivityHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityFragment extends BaseFragment<AdvertisePresenter> {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        helper = new ActivityHost(getActivity(), contentView);
        presenter = new CommunityView(helper, contentView);
        return contentView;
    }

    @Override
    protected void start() {
        presenter.setRefreshing(true);
        // The second argument is true only when a parent callback is already attached.
        updateParentCallback(getActivity(), parentCallback != null);
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        switch (event.getType()) {
            case CITY_CHANGE_EVENT:
            case ASYNUSER_EVENT:
                // pendingVisible is cleared before the immediate reload, which drops any request
                // left over from an earlier event received while paused.
                if (resumed) {
                    pendingVisible = false;
                    onVisibleChanged(true);
                } else
                    pendingVisible = true;
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                // Same resumed/deferred handling as the PushEvent subscriber, applied to user
                // changes.
                if (resumed) {
                    pendingVisible = false;
                    onVisibleChanged(true);
                } else
                    pendingVisible = true;
                break;
            default:
                break;
        }
    }
}
