/*
 * Fragment hosting two community activity sections inside a pull-to-refresh scroll view. start
 * first builds the sections and binds views in onLazyLoad, then pushes a visible state to each
 * section and registers for events. A pull sends the visible state again and closes the spinner
 * after one second. City, user-sync and user-change events reload at once when the fragment is
 * resumed; otherwise they only set pendingVisible.
 */
package com.zentania.android.home.community;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.bbs.CommunityActivities;
import com.daldaza.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFragment extends BaseFragment {
    /**
     * Set in onAttach and used to build both sections; the cast fails unless the context is a
     * BaseActivity.
     */
    private BaseActivity activity;
    private CommunityActivities.ActivitiesViewContract companyActivitySection;
    private CommunityActivities.ActivitiesViewContract newActivitySection;
    @BindView(R.id.scrollview_activity)
    public PullToRefreshScrollView mPullToRefreshScrollView;

    public ActivityFragment() {
    }

    public interface RefreshRequestListener {
        void onRefreshRequested(boolean used);
    }

    /**
     * Ends the pull spinner; the boolean argument is ignored.
     */
    private RefreshRequestListener refreshCallback = new RefreshRequestListener() {
        @Override
        public void onRefreshRequested(boolean used) {
            stopRefreshing();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void start() {
        super.start();
        // Must run before onVisibleChanged, which dereferences the sections that onLazyLoad
        // creates.
        onLazyLoad();
        onVisibleChanged(true);
        // Registration goes through EventBusHelper, but onDestroy unregisters directly from the
        // default EventBus.
        EventBusHelper.register(this);
    }

    @Override
    protected void onLazyLoad() {
        View view = getView();
        assert view != null;
        // Each section gets its own ViewStub from the inflated layout.
        companyActivitySection = new CommunityActivities.ActivitiesView(activity, (ViewStub) view.findViewById(R.id.stub_company_activity));
        newActivitySection = new CommunityActivities.ActivitiesView(activity, (ViewStub) view.findViewById(R.id.stub_new_activity));
        // Binding must happen before the listener below is set on mPullToRefreshScrollView.
        ButterKnife.bind(this, getView());

        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                onVisibleChanged(true);
                // The spinner closes after a fixed 1000 ms delay, not when the sections finish
                // loading. The Handler posts to the thread that created it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCallback.onRefreshRequested(true);
                    }
                }, 1000);
            }
        });
    }

    public void stopRefreshing() {
        mPullToRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void onVisibleChanged(boolean visibled) {
        // The company section gets 1 as the second argument and the new section gets 0.
        companyActivitySection.getPresenter().onTabSwitched(visibled, 1);
        newActivitySection.getPresenter().onTabSwitched(visibled, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        // Both event types take the same path; all other types are ignored.
        switch (event.getType()) {
            case CITY_CHANGE_EVENT:
            case ASYNUSER_EVENT:
                // While not resumed, the reload is deferred by setting pendingVisible instead.
                if (resumed)  {
                    pendingVisible = false;
                    onVisibleChanged(true);
                } else {
                    pendingVisible = true;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                // Same resumed check as the push-event handler, applied to user changes.
                if (resumed)  {
                    pendingVisible = false;
                    onVisibleChanged(true);
                } else {
                    pendingVisible = true;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
