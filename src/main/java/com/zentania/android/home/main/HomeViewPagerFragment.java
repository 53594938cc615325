/*
 * Fragment page of the home view pager that shows content for one label. It builds a HomeView on
 * its layout and passes the label from its arguments to the presenter on load. It then forwards
 * EventBus main and push events and visibility changes to that presenter, mostly to refresh the
 * school follow state or reload everything.
 */
package com.zentania.android.home.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.pojo.SLabelGroup;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeViewPagerFragment extends BaseFragment<HomeMvpView> {
    public static final String EMPTY_STRING = "";
    protected SLabelGroup label;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.fragment_home_view_pager, container, false);
        // The fragment's presenter field holds the HomeView, and the HomeView owns the real
        // presenter, hence the getPresenter() calls below.
        presenter = new HomeView(new ActivityHost(this, contentView), contentView);
        return contentView;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Arguments are set by newInstance; a fragment created any other way has none, and this
        // line fails.
        label = getArguments().getParcelable("label");
        presenter.getPresenter().setLabel(label);
        presenter.setRefreshing(true);
        // Registration happens on load, while unregistering happens in onDestroy.
        EventBusHelper.register(this);
        ((BaseActivity)getActivity()).trackScreen(BangApplication.getInstance().getCurrentUser().getNavigationTitle());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(presenter != null) {
            // Skipped while needsLoad is still true.
            if(!needsLoad) {
                presenter.getPresenter().refreshSchoolFollow(false);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onShowToUser() {
        super.onShowToUser();
        if(presenter != null && presenter.getPresenter()!= null) {
            presenter.getPresenter().refreshSchoolFollow(false);
        }
    }

    public static HomeViewPagerFragment newInstance(SLabelGroup label) {
        final HomeViewPagerFragment fragment = new HomeViewPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("label", label);
        fragment.setArguments(args);
        return fragment;
    }

    /** 只在UIThread接收 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        // Events are ignored until the HomeView and its presenter exist.
        if (presenter != null && presenter.getPresenter() != null) {
            DebugLog.d("jzbfocus === HomeViewPagerFragment MainEvent ");
            presenter.getPresenter().onMainEvent(event);
        }
    }
    
    /** 接收不限线程 */
    @Subscribe
    public void onEvent(PushEvent event) {
        // Without a thread mode, EventBus delivers on the posting thread, so these presenter calls
        // may run off the main thread.
        switch (event.getType()) {
        case ASYNUSER_EVENT:
            DebugLog.d("jzbfocus === HomeViewPagerFragment ASYNUSER_EVENT ");
            presenter.getPresenter().getService();
            break;
        case SCHOOL_FOLLOW_STATE_CHANGE:
            presenter.getPresenter().setHasOptionsMenu(true);
            break;
        case MAIN_GUIDE_ACTION_DONE:
            presenter.getPresenter().showToast(event.getText());
            break;
        case EXAM_BUY_SUCCESS:
        // Both exam events fall through to a full refresh.
        case EXAM_MARK_SUCCESS:
            presenter.getPresenter().refreshAll();
            break;
        default:
            break;
        }
    }
}
