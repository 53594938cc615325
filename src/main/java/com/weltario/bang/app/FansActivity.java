/*
 * Shows a paged list of the users who follow the account named by the "uid" extra, fetched 20 at a
 * time with skip as the offset. Pull-down resets skip to 0 and reloads; pull-up fetches from the
 * current skip. After each non-empty page, skip is set to the adapter's item count. isLoading
 * stops a pull from starting while a request is running. Tapping a row opens that user's personal
 * page, and if a follow button was used, a user-data-change event is posted when the screen is
 * destroyed.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.FollowAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.FollowResult;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AppPreferences;
import com.evnera.develop.log.Logger;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.JsonResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;

/**
 * 谁关注我页面
 */
public class FansActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private FollowAdapter adapter;
    private String uid;
    private String uname;
    /**
     * Set at the start of every loadFans and cleared on success or failure; both pull handlers
     * check it before loading.
     */
    private boolean isLoading;
    /**
     * The offset for the next request. It equals the number of rows shown after a non-empty page
     * and is reset to 0 by pull-down.
     */
    private int skip = 0;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        // Both extras are required; uid is later compared with the signed-in user's uid to choose
        // the analytics screen name.
        uid = getIntent().getExtras().getString("uid");
        uname = getIntent().getExtras().getString("uname");
        initListView();
        initTitle();
        getPresenter().showLoading();
        loadFans(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The user's own list is tracked under the fans string resource, and anyone else's under
        // their uname.
        if (uid.equals(AppPreferences.getInstance(this).getUser().uid))
            trackScreen(getResources().getString(R.string.center_fans));
        else
            trackScreen(uname + "");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        try {
            if (adapter != null) {
                // The adapter reports whether any follow button was pressed, so other screens are
                // told to refresh user data only when something may have changed.
                if (adapter.getFollowClicked()) {
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_DATE_CHANGE_EVENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        // BOTH enables pull-down refresh and pull-up paging on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new FollowAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    skip = 0;
                    loadFans(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    loadFans(true);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list flings and resumed for any other scroll
                // state.
                if (scrollState == SCROLL_STATE_FLING) {
                    adapter.getImageLoader().setPauseWork(true);
                } else {
                    adapter.getImageLoader().setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // The adapter set above is replaced by an animated wrapper around it. The list displays
        // the wrapper, while the code still calls the inner adapter directly for data.
        com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animationAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animationAdapter);
    }

    /**
     * Each appended parameter starts with '&', so it extends the query already in the base URL.
     * For example, skip 40 adds "&skip=40&psize=20&uid=" followed by the uid.
     */
    private void loadFans(boolean getNextPage) {
        isLoading = true;
        StringBuilder sb = new StringBuilder();
        sb.append(ApiUrls.fansListPageUrl());
        sb.append("&skip=" + skip);
        sb.append("&psize=" + pageSize);
        sb.append("&uid=" + uid);
        Logger.debug(FansActivity.class.getSimpleName() + " " + sb.toString());
        ApiClient.getOrCache(sb.toString(), getNextPage,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String jsonString) {
                        super.onSuccess(statusCode, headers, jsonString);
                        listView.onRefreshComplete();
                        try {
                            FollowResult result = gson.fromJson(jsonString,
                                    FollowResult.class);
                            if (result != null && result.res != null
                                    && result.res.list != null) {
                                // On the first page, old rows are cleared so a refresh replaces
                                // them. An empty first page also shows the empty view.
                                if (skip == 0) {
                                    /* 首页的空数据情况下手动弹出空页面 */
                                    if (result.res.list.size() == 0)
                                        showEmptyView();
                                    adapter.clearFollows();
                                }
                                /* 翻页没有数据时提醒 */
                                if (result.res.list.size() == 0 && skip != 0) {
                                    Toast.makeText(FansActivity.this,
                                            "没有更多粉丝了", Toast.LENGTH_SHORT).show();
                                } else {
                                    adapter.addFollows(result.res.list);
                                    skip = adapter.getCount();
                                }
                            }
                            isLoading = false;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        listView.onRefreshComplete();
                        isLoading = false;

                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading indicator shown in onCreate once a request ends,
                        // whatever its result.
                        getPresenter().hideLoading();
                    }
                }, this);

    }

    public void showEmptyView() {
        // The empty view is shown 300 ms after the response rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().showEmpty(R.string.empty_null,
                        R.drawable.bang_bg_empty);
            }
        }, 300L);

    }

    @Override
    public void initTitle() {
        super.initTitle();
        // A uname of "0" uses the fixed fans title; any other value is shown as the title text.
        if ("0".equals(uname))
            appTitle.setTitleAndIcon(R.string.center_fans, 0);
        else {
            appTitle.setTitleTextAndIcon(uname + "", 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is reduced by one because the pull-to-refresh list counts its header row at
        // position 0.
        PersonalHomeActivity.start(this, adapter.getFollow(position - 1).uid,
                null);
    }
}
