/*
 * Shows a pull-to-refresh list of hot threads for the current user's subcity. Threads come from
 * the API and go into a ThreadListAdapter that is wrapped in scale-in and swing-in animation
 * adapters. setupListView runs once the activity exists: it wires the pull and item-click
 * listeners, then starts a first load, and a city-change PushEvent from the event bus also reloads
 * from the first page. The shared offset and loading fields link these paths: offset zero clears
 * the list before new items arrive, and loading blocks new pulls until stopRefreshing resets it
 * after a delay.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadListAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.LoadingOverlay;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.BaseFragment;
import com.daldaza.http.JsonResponseHandler;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页 热门
 */
public class HotThreadFragment extends BaseFragment {
    // UI references.
    private PullToRefreshListView listView;

    /**
     * True from the start of loadThreads until the delayed run inside stopRefreshing sets it back;
     * both pull handlers return at once while it is true.
     */
    private boolean loading;
    /**
     * Zero marks a first-page load whose results replace the list; a pull-up sets it to the
     * adapter's item count, which only changes which message an empty response shows.
     */
    private int offset;

    private ThreadListAdapter threadAdapter;
    private LoadingOverlay loadingHelper;

    /**
     * Stores the menus array under the "menu" argument key; nothing in this class reads it back.
     */
    public static HotThreadFragment newInstance(String[] menus) {
        HotThreadFragment fragment = new HotThreadFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray("menu", menus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_thread, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupListView calls getView(), which is set by now because onCreateView has already
        // returned the layout.
        setupListView();

        // A failed registration is only printed, and the fragment then gets no city-change events.
        try {
            EventBusHelper.register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Pairs with the registration in onActivityCreated.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListView() {
        listView = (PullToRefreshListView) getView().findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        threadAdapter = new ThreadListAdapter(getActivity(), R.layout.list_thread_hot_item);
        // Wraps threadAdapter twice so rows swing in from the bottom and scale in; setAbsListView
        // hands the animator the inner ListView, not the pull-to-refresh wrapper.
        com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter hotAnimationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter(
                new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(threadAdapter));
        hotAnimationAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(hotAnimationAdapter);

        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView> () {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loading) {
                    return;
                }

                //首页刷新逻辑
                offset = 0;
                loadThreads(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (loading) {
                    return;
                }

                //上拉加载逻辑
                offset = threadAdapter.getCount();
                // With 20 rows showing, offset becomes 20, so an empty response keeps those rows
                // and shows has_no_more_threads.
                loadThreads(true);

                trackScreen("我的收藏"); //刷新统计
            }
        });

        // Set a listener to be invoked when the list should be opened.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id from the click callback is passed on as the thread id for the thread
                // screen.
                new ThreadActivity.ThreadIntentBuilder(getActivity(), id).start();
            }
        });

        // The overlay exists only while the fragment is attached; loadThreads and stopRefreshing
        // both check it for null.
        if (isAdded() && listView != null) {
            loadingHelper = new LoadingOverlay(getActivity(), listView, true, null);
        }

        // Mode 2 is View.OVER_SCROLL_NEVER, so the inner list shows no overscroll effect.
        CommonUiUtil.setOverScrollModeCompat(listView.getRefreshableView(), 2);
        // The first load passes false for the cache flag, while pulls and city changes pass true.
        loadThreads(false);
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // All other event types are ignored.
        switch (event.getType()) {
            case CITY_CHANGE_EVENT:
                onCityChanged();
                break;

            default:
                break;
        }
    }

    void onCityChanged() {
        // Back to the first page, so the new city's threads replace the list.
        offset = 0;
        loadThreads(true);
    }

    protected void loadThreads(boolean isHttpCache) {
        // The flag is set before the user check; when there is no current user the refresh is
        // ended at once so later pulls still work.
        loading = true;
        if (BangApplication.getInstance() == null || BangApplication.getInstance().getCurrentUser() == null) {
            stopRefreshing(false);
            return;
        }
        if(loadingHelper != null) loadingHelper.show();
        // The URL is built only from the current user's subcity; the handler below ends every
        // outcome with stopRefreshing.
        ApiClient.getOrCache(ApiUrls.hotThreadsUrl(BangApplication.getInstance().getCurrentUser().subcity),
            isHttpCache, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String json) {
                super.onSuccess(statusCode, headers, json);
                Logger.debug("json=" + json);
                try {
                    ThreadResult result = gson.fromJson(json, ThreadResult.class);
                    // Only errorCode 0 with a non-null result is applied; any other result, or a
                    // JsonSyntaxException, ends the refresh and leaves the list as it was.
                    if (result != null && result.errorCode == 0 && result.result != null) { //加入数据
                        final ThreadResult.ThreadList threadList = result.result;
                        if (offset == 0) {
                            // Clearing comes before the empty check, so an empty first page leaves
                            // the list blank and then shows the empty view.
                            threadAdapter.clear();
                        }

                        if (threadList.list.size() == 0) {
                            // Offset 0 gives has_none_threads plus the empty view; offset 20 gives
                            // has_no_more_threads and keeps the list.
                            int messageId = (offset == 0) ? R.string.has_none_threads : R.string.has_no_more_threads;
                            Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
                            stopRefreshing(false);

                            if(offset == 0)
                                showEmptyView();
                        } else {
                            // The rows are added 200 ms late, and stopRefreshing waits another 200
                            // ms, so loading stays true about 400 ms after the response.
                            new Handler().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        Logger.debug("size=" + threadList.list.size());
                                        threadAdapter.addThreads(threadList.list);
                                        stopRefreshing(false);
                                    }
                                }, 200L);
                        }

                    } else {
                        stopRefreshing(false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    stopRefreshing(false);
                }
            }

            @Override
            public void onFailure(int resultId, Header[] headers,
                                  String code, Throwable t) {
                super.onFailure(resultId, headers, code, t);
                stopRefreshing(false);
            }
        }, getActivity());
    }


    /**
     * The stop argument becomes the new value of loading; every call in this class passes false,
     * which reopens the list to pulls.
     */
    public void stopRefreshing(final boolean stop) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.onRefreshComplete();
                loading = stop;
                if(loadingHelper != null) loadingHelper.hideIfVisible();
            }
        }, 200L);
    }

    public void showEmptyView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 300 ms delay lets stopRefreshing's 200 ms run end the refresh and hide the
                // overlay first.
                getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            }
        }, 300L);
    }
}
