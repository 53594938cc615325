/*
 * Shows a paged, pull-to-refresh list of users for the user whose id arrives in the "uid"
 * argument. onActivityCreated reads that id and calls initList, which wires the views and starts
 * the first load. loadFriends requests one page at the current skip offset and parses it into a
 * FriendResult. A page fetched with skip 0 replaces the adapter's rows; later pages are appended,
 * and skip then moves to the adapter's row count. The shared loading flag makes refresh gestures
 * do nothing while a request is pending, and an empty first page swaps the list for an empty-state
 * layout.
 */
package com.weltario.bang.mycenter;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.FollowAdapter;
import com.weltario.bang.adapter.FriendAdapter2;
import com.weltario.bang.model.FollowArray;
import com.weltario.bang.model.FollowResult;
import com.weltario.bang.model.FriendResult;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.BaseFragment;
import com.daldaza.http.JsonResponseHandler;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class FollowFriendFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private FollowAdapter followAdapter;
    private FriendAdapter2 friendAdapter;
    private TextView emptyText;

    private String userId;

    // 更新参数
    private int skip = 0;

    private int pageSize = 20;

    private FriendResult friendResult;
    private LinearLayout emptyLayout;
    private int offset = 0;
    private int friendPageSize = 20;

    /**
     * Set true just before each request and cleared by the response handlers; while it is true,
     * pull gestures start no new request.
     */
    private boolean loading;

    private boolean autoRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myfollow_list, null);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the fragment was created with an arguments bundle holding "uid"; the id is
        // appended unchanged to every request URL.
        userId = getArguments().getString("uid");
        // getView() is already non-null here because onCreateView has run, and initList depends on
        // that.
        initList();
        // “粉丝”页TrackScreen统计
        trackScreen("个人主页_粉丝");
    }

    /**
     * Passing true starts a foreground load at the current skip, so with skip at 20 it fetches and
     * appends the next page rather than reloading the first.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        if (autoRefresh) {
            loadFriends(true);
        }
    }


    private void initList() {
        listView = (PullToRefreshListView) getView().findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        // BOTH turns on pull-down and pull-up, which map to the two callbacks of the listener
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        emptyLayout = (LinearLayout) getView().findViewById(R.id.empty_layout);
        emptyText = (TextView) getView().findViewById(R.id.empty_holder_text);

        friendAdapter = new FriendAdapter2(getActivity());
        followAdapter = new FollowAdapter(getActivity());

        listView.setAdapter(friendAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row id reported by the adapter is passed on as the user id of the profile to
                // open.
                PersonalHomeActivity.start(getActivity(), String.valueOf(id), null);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // Resetting to 0 before loading makes the response clear and replace the
                    // current rows.
                    skip = 0;
                    loadFriends(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // skip is left as is, so this requests the page after the rows already shown.
                    loadFriends(true);
                }
            }
        });

        // The animation wrapper replaces the adapter set just above. Rows are still changed
        // through friendAdapter, which the wrapper delegates to.
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(friendAdapter);
        animationAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animationAdapter);

        loadFriends(true);
    }

    private void loadFollows(final boolean isForeground) {
        getPresenter().showLoading();
        loading = true;
        String url = ApiUrls.fansListPageUrl();
        String param;
        param = "&skip=" + skip;
        param += "&psize=" + pageSize;
        param += "&uid=" + userId;
        ApiClient.getOrCache(url + param, isForeground, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                super.onSuccess(statusCode, headers, body);
                listView.onRefreshComplete();
                Logger.warn(body);
                try {
                    FollowResult result = gson.fromJson(body, FollowResult.class);
                    if (result != null && result.res != null && result.res.list != null) {

                        if (skip == 0) {
                            if (result.res.list.size() == 0) {
                                showEmptyState();
                            }
                            followAdapter.clearFollows();
                        }
                        if (result.res.list.size() == 0 && skip != 0) {
                            Toast.makeText(getActivity(), "没有更多粉丝了", Toast.LENGTH_SHORT).show();
                        } else {
                            List<FollowArray.Follow> list = result.res.list;
                            followAdapter.addFollows(list);
                            skip=followAdapter.getCount();
                        }
                    }
                    loading = false;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                listView.onRefreshComplete();
                loading = false;
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
            }
        });
    }

    private void loadFriends(boolean isForeground) {
        getPresenter().showLoading();
        loading = true;
        // Paging values are read when the call is made. With skip 20 and pageSize 20, this asks
        // for rows 20 to 39 of the user with that uid.
        String url = ApiUrls.fansListUrl(skip, pageSize) + "&uid=" + userId;
        ApiClient.getOrCache(url, isForeground, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                super.onSuccess(statusCode, headers, body);
                // Stops the pull indicator before parsing, so it is dismissed whether or not the
                // body is usable.
                listView.onRefreshComplete();
                try {
                    friendResult = gson.fromJson(body, FriendResult.class);
                    if (friendResult != null) {
                        // A missing or null list is treated as empty, and it clears loading
                        // before returning.
                        if (friendResult.result == null || friendResult.result.list == null) {
                            if (skip == 0) {
                                showEmptyState();
                            }
                            loading = false;
                            return;
                        }

                        // Worked case: with skip 0 and 20 rows, the adapter is cleared, filled,
                        // and skip becomes 20. A pull-up returning 5 rows appends them, and skip
                        // becomes 25. A later empty page shows the toast and leaves skip at 25.
                        if (skip == 0) {
                            // An empty first page shows the empty state, then still falls through
                            // to the append branch below with an empty list, so skip stays 0.
                            if (friendResult.result.list.size() == 0) {
                                showEmptyState();
                            }
                            friendAdapter.clear();
                        }
                        // A toast is shown only for an empty page beyond the first; an empty first
                        // page is covered by the empty state instead.
                        if (friendResult.result.list.size() == 0 && skip != 0) {
                            Toast.makeText(getActivity(), "没有更多关注了", Toast.LENGTH_SHORT).show();
                        } else {
                            friendAdapter.addFriends(friendResult.result.list);
                            // Taking the adapter's count instead of adding pageSize keeps the
                            // offset right when a page holds fewer rows than requested.
                            skip = friendAdapter.getCount();
                        }
                    }
                    // Skipped by the early return and by a parse exception, which clear it
                    // themselves.
                    loading = false;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    loading = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                listView.onRefreshComplete();
                loading = false;
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading indicator shown at the start of
                // loadFriends is hidden either way.
                getPresenter().hideLoading();
            }
        });
    }

    /**
     * Hides the list and shows the empty layout with the no-fans text. It is public, so callers
     * outside this class can switch to this state too.
     */
    public void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.empty_no_fans);
    }

}
