/*
 * Shows a BangTabListView in the shared recycler layout and reacts to BBSBangEvent posts on the
 * main thread. The fragment registers with the event bus in onCreate and unregisters in onDestroy,
 * so it stays subscribed for the whole fragment lifetime rather than only while started.
 * createContentView builds the tab list, and start sets it refreshing. Event types 65536 and 65539
 * enable the options menu, and 65538 restores follow state from the event's bundle.
 */
package com.zentania.android.home.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.home.bbs.BangTabs.BangTabListView;
import com.zentania.android.home.bbs.BangTabs.BangTabMvpView;
import com.zentania.android.mvp.ActivityHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ConstantConditions")
public class BbsBangFragment extends BaseFragment<BangTabMvpView> {
    /**
     * Set only in createContentView; the event handler and start both call through it.
     */
    private BangTabListView tabListView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        tabListView = new BangTabListView(new ActivityHost(this, contentView), contentView);
        return contentView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BBSBangEvent event) {
        // Both menu event types act at once, whatever the resumed state, and any other type is
        // ignored.
        switch (event.getType()) {
            case 65536:
            case 65539:
                tabListView.getPresenter().setHasOptionsMenu(true);
                break;
            case 65538:
                tabListView.getPresenter().onRestoreFollowState(event.getBundle());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void start() {
        super.start();
        tabListView.setRefreshing(true);
    }
}
