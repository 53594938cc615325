/*
 * Shows two activity lists inside a pull-to-refresh scroll view and reloads them when the user
 * pulls down or when certain push events arrive. The views are created in onActivityCreated, so
 * loadData and finishRefresh must not run before that, because the fields are null until then. A
 * pull reloads both lists and then clears the refresh indicator after a fixed delay, whatever the
 * load outcome.
 */
package com.weltario.bang.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.widget.LoopPictureWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.home.bbs.ActivityListPage;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页-活动Tab
 */

public class ActivityTabFragment extends BaseFragment {

    public static final String ACTIVITY_PAGE_NAME = "03_活动";

    private ActivityListPage.ActivityListView companySection;
    private ActivityListPage.ActivityListView newSection;
    private PullToRefreshScrollView refreshScrollView;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_activity, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        EventBusHelper.register(this);
    }

    private void initViews() {
        // Stubs and the scroll view are looked up through the host activity, which must be a
        // BaseActivity or the cast throws.
        companySection = new ActivityListPage.ActivityListView((BaseActivity) getActivity(), (ViewStub) getActivity().findViewById(R.id.stub_company_activity));
        newSection = new ActivityListPage.ActivityListView((BaseActivity) getActivity(), (ViewStub) getActivity().findViewById(R.id.stub_new_activity));
        refreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.scrollview_activity);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(true);
                // The Handler binds to the current thread's looper, and onRefresh runs on the UI
                // thread. The indicator is cleared after 1000 ms rather than when the presenters
                // finish loading.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sectionRefreshListener.onLoadFinished(true);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Ignores the success flag and always ends the pull-to-refresh state.
     */
    private LoopPictureWidget.OnLoadStateListener sectionRefreshListener = new LoopPictureWidget.OnLoadStateListener() {
        @Override
        public void onLoadFinished(boolean success) {
            finishRefresh();
        }
    };

    public void finishRefresh() {
        refreshScrollView.onRefreshComplete();
    }

    private void loadData(boolean forceRefresh) {
        // Both presenters get the same forceRefresh value and differ only in the second argument.
        companySection.getPresenter().loadActivities(forceRefresh, 1);
        newSection.getPresenter().loadActivities(forceRefresh, 0);
    }

    /**
     * Delivered on the main thread, so the presenters and views are used from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        // City changes and user-sync events force a reload of both lists, and all other event
        // types change nothing.
        switch (event.getType()) {
        case CITY_CHANGE_EVENT:
            loadData(true);
            break;
        case VIEWPAGER_SCRO_EVENT:
            if (event.getCode() == 2) {

            }
            break;
        case ASYNUSER_EVENT:
            loadData(true);
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event subscription started in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }


}
