/*
 * Fragment that inflates the anonymous home layout, wraps it in an AnonymousHomeView bound to an
 * ActivityHost, and relays EventBus events to the presenter that view exposes. It registers with
 * EventBusHelper in loadData, not at view creation, and unregisters in onDestroy. Main events are
 * posted to the presenter, push-arrival events trigger a refetch of anonymous user info, and tab
 * events reach the presenter only if it implements AnonymousTabListener. It also serves as a
 * ScrollListenerSource.
 */
package com.zentania.android.v2.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.anonymous.home.AnonymousHomeView;
import com.zentania.android.anonymous.home.AnonymousTabListener;
import com.zentania.android.anonymous.home.ScrollListenerProvider;
import com.zentania.android.anonymous.home.ScrollListenerSource;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.user.AnonymousUserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnonymousHomeFragment extends BaseFragment implements ScrollListenerSource {

    public final static String TITLE = "真心话";
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_home_anonymous, container, false);
        helper = new ActivityHost(this, parentView);
        presenter = new AnonymousHomeView(helper, parentView);
        return parentView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        EventBusHelper.register(this);
        updateParentCallback(getContext(), parentCallback != null);
        // Skipped when the view or its inner presenter is not set.
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().setHasOptionsMenu(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public ScrollListenerProvider getScrollListenerProvider() {
        // The type check is made on the view wrapper, but the value returned comes from get2();
        // any other presenter yields null.
        if (presenter instanceof ScrollListenerProvider) {
            return (ScrollListenerProvider) presenter.get2();
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        // Skips the event when the view or its inner presenter is not set.
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().postData(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        if (event != null) {
            switch (event.getType()) {
                // Only push arrivals are handled; any other type passes through with no action.
                case NOTIFICATION_PUSH_ARRIVE:
                    AnonymousUserManager.getInstance().fetchAnonymousInfo();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TabEvent event) {
        // A presenter that does not implement AnonymousTabListener never receives tab events.
        if (presenter != null && presenter.getPresenter() instanceof AnonymousTabListener) {
            ((AnonymousTabListener) presenter.getPresenter()).onTabEvent(event);
        }
    }
}
