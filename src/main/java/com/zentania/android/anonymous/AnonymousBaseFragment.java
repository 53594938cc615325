/*
 * A base fragment for the anonymous feed pages. It inflates a shared recycler layout, lets
 * subclasses build the presenter in initView, and passes a scroll listener from whichever host
 * implements ScrollListenerSource. onAttach finds that host, trying the activity first and then
 * the parent fragment, and registers for events; onDetach clears the host and unregisters. A
 * PushEvent received on the main thread is only stored. onResume hands it to pushPresenter after a
 * 100 ms delay and then clears it, so a push always waits for the next resume.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.anonymous.content.feed.AnonymousContentPresenterContract;
import com.zentania.android.anonymous.content.feed.AnonymousContentViewContract;
import com.zentania.android.anonymous.home.ScrollListenerSource;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.event.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AnonymousBaseFragment extends BaseFragment<AnonymousContentViewContract> {

    /**
     * Set in onAttach from the activity or the parent fragment. It stays null when neither
     * implements ScrollListenerSource, and it is reset to null in onDetach.
     */
    protected ScrollListenerSource host;

    /**
     * The latest PushEvent not yet delivered. A newer event overwrites an older one, so only the
     * last one received before a resume is dispatched.
     */
    protected PushEvent pendingPush;
    /**
     * Receives pending pushes. Subclasses assign it in initView, and dispatch is skipped while it
     * is null.
     */
    protected AnonymousContentPresenterContract pushPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initView(view);
        return view;
    }

    protected abstract void initView(View view);

    @Override
    protected void loadData() {
        super.loadData();
        trackPageView();
        if (presenter != null) {
            presenter.setRefreshing(true);
            // Repeats the wiring from onAttach now that presenter exists, because updateHost does
            // nothing while presenter is null.
            updateHost(host);
        }
    }

    protected void trackPageView() {
        AnalyticsHelper.trackScreen("真心话热门页");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof ScrollListenerSource) {
            host = (ScrollListenerSource) getActivity();
        } else if (getParentFragment() instanceof ScrollListenerSource) {
            host = (ScrollListenerSource) getParentFragment();
        }
        // Presenter may still be null here since onAttach runs before onCreateView; loadData
        // repeats this call once it exists.
        updateHost(host);
        EventBusHelper.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        // Clears the presenter's scroll listener so it no longer points at the detached host.
        updateHost((ScrollListenerSource) null);
        EventBusHelper.unregister(this);
    }

    /**
     * Gives the presenter the host's scroll listener provider, or null when there is no host. It
     * does nothing until presenter is set.
     */
    protected void updateHost(ScrollListenerSource host) {
        if (presenter != null) {
            presenter.setScrollListener(host == null ? null : host.getScrollListenerProvider());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The push is handed over 100 ms after resume, and getUserVisibleHint is read at that
            // later moment, not at resume.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchPendingPush();
                }
            }, 100);
        }
    }

    protected void dispatchPendingPush() {
        if (pushPresenter != null && pendingPush != null) {
            pushPresenter.onPushEvent(pendingPush, getUserVisibleHint());
        }
        // Cleared even when pushPresenter is null, so an undelivered push is dropped rather than
        // kept for a later resume.
        pendingPush = null;
    }

    /**
     * Runs on the main thread, so pendingPush is written on the same thread that runs the runnable
     * posted in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        pendingPush = event;
    }
}
