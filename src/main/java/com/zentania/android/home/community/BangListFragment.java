/*
 * Hosts a recycler list whose CommunityViewImpl is built in createContentView and kept in the base
 * fragment's presenter field. start turns on the refresh indicator and subscribes to the event
 * bus. BBSBangEvent posts then drive the inner presenter on the main thread: one type restores
 * saved state, and two others enable the options menu or record pendingVisible when the fragment
 * is not resumed. Visibility changes start refreshing again, and onDestroy unregisters so the bus
 * keeps no reference to a destroyed fragment.
 */
package com.zentania.android.home.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.mvp.ActivityHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ConstantConditions")
public class BangListFragment extends BaseFragment<CommunityView2> {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_recycler_view, container, false);
        // The view object is only created here, so start and the event handler see a null
        // presenter until the content view exists.
        presenter = new CommunityViewImpl(new ActivityHost(this, contentView), contentView);
        return contentView;
    }

    @Override
    protected void start() {
        super.start();
        if (presenter == null) return;
        presenter.setRefreshing(true);

        // start can run more than once over the fragment's life, and the isRegistered check keeps
        // the fragment from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBusHelper.register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BBSBangEvent event) {
        if (presenter == null || presenter.getPresenter() == null)
            return;

        switch (event.getType()) {
            case 65538:
                presenter.getPresenter().restoreState(event.getBundle());
                break;
            case 65536:
            case 65539:
                // When not resumed, the request is only recorded in pendingVisible and the menu is
                // left alone.
                if (resumed)
                    presenter.getPresenter().setHasOptionsMenu(true);
                else
                    pendingVisible = true;
                break;
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Refreshing is requested on every visibility change, whether visible is true or false.
        if (presenter != null && presenter.getPresenter() != null)
            presenter.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
