/*
 * Shows a paged list of apps fetched from the server in a pull-to-refresh list. onCreate builds
 * the list and its adapter first, then requests the first page. Each pull down or pull up resets
 * or advances the skip offset and calls loadApps again. The HTTP callbacks share the adapter and
 * skip with the refresh listeners: a response while skip is 0 replaces the rows, any other
 * response appends to them, and every request ends by stopping the refresh indicator.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.weltario.bang.R;
import com.weltario.bang.adapter.AppListAdapter;
import com.weltario.bang.model.AppResultItem;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

/****
 * 更多应用
 */
public class AppActivity extends SwipeBackActivity {

    private PullToRefreshListView listView;
    private AppListAdapter adapter;

    /**
     * A pull down sets skip back to 0 and a pull up to the count shown, so it asks for the next page.
     */
    private int skip = 0;
    /**
     * Sent as psize on every request and never changed, so each request asks for 20 items.
     */
    private int pageSize = 20;

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.title_app, 0);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        // initViews must run before loadApps, because the response callbacks use the adapter and
        // listView that it creates.
        initViews();
        loadApps();
        initTitle();

        trackScreen(getString(R.string.title_app));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void loadApps() {
        String url = ApiUrls.appListUrl();
        // The parameters are joined onto the base URL with a leading ampersand; with skip 20 the
        // added text is &skip=20&psize=20.
        String method = "&skip=" + skip;
        String pageOption = "&psize=" + pageSize;
        ApiClient.getDirect(url + method + pageOption, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                getPresenter().hideLoading();
                // An empty body shows the empty view without touching the adapter, so rows from
                // earlier pages stay in it.
                if (TextUtils.isEmpty(responseBody)) {
                    getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
                } else {
                    try {
                        AppResultItem resultItem = gson.fromJson(responseBody, AppResultItem.class);
                        if (resultItem != null && resultItem.res != null && resultItem.res.list != null) {
                            // Only the first page clears the adapter; later pages are added after
                            // the rows already shown.
                            if (skip == 0) {
                                adapter.clear();
                            }
                            adapter.addApps(resultItem.res.list);
                        }
                        // Runs even when the parsed result has no list, so the empty view appears
                        // only if nothing at all has been loaded.
                        if (adapter.getCount() == 0) {
                            getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request shows the empty view whatever the adapter already holds.
                getPresenter().hideLoading();
                getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            }

            @Override
            public void onStart() {
                super.onStart();
                getPresenter().showLoading();
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the pull indicator is released
                // either way.
                listView.onRefreshComplete();
            }
        });
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        // BOTH enables pull down and pull up; OnRefreshListener2 gets a separate callback for
        // each.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                skip = 0;
                loadApps();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After two full pages the adapter holds 40 rows, so the next request starts at
                // skip 40.
                skip = adapter.getCount();
                loadApps();
            }
        });

        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);
    }
}
