/*
 * Shows a paged list of users for the uid given in the fragment arguments, loaded from the
 * follow-list endpoint, and opens a user's home page when a row is tapped. initViews sets up the
 * pull-to-refresh list, the adapter and its swing-in animation wrapper, then starts the first
 * load. Both pull directions call loadFriends, which requests pageSize rows starting at offset.
 * The response handler clears the adapter when offset is 0, appends the rows and moves offset to
 * the adapter's row count. The loading flag is raised before each request and cleared in the
 * callbacks, so a second pull is ignored while a request is in flight.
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
import com.weltario.bang.adapter.FriendAdapter2;
import com.weltario.bang.model.FriendResult;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.BaseFragment;
import com.daldaza.http.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FriendListFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private FriendAdapter2 adapter;
    /**
     * Row index the next request starts from. After each non-empty page it becomes the adapter's
     * count: pages of 20 and 7 rows give 27. Only a pull-down resets it to 0.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Refresh handlers check this flag and drop any pull that arrives while a request is
     * outstanding.
     */
    private boolean loading;
    private FriendResult friendResult;
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myfollow_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs an arguments bundle with a "uid" entry, or this line throws. The value goes
        // unchanged into every request URL.
        uid = getArguments().getString("uid");
        initViews();
        trackScreen("个人主页_好友");
    }

    private void initViews() {
        listView = (PullToRefreshListView) getView().findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyLayout = (LinearLayout) getView().findViewById(R.id.empty_layout);
        emptyText = (TextView) getView().findViewById(R.id.empty_holder_text);

        adapter = new FriendAdapter2(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's row id is passed as the user id for the profile screen.
                PersonalHomeActivity.start(getActivity(), String.valueOf(id), null);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // Resetting offset makes the response handler clear the adapter and refill it
                    // from the first page.
                    offset = 0;
                    loadFriends(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // Keeps the current offset, so the request fetches the page after the rows
                    // already shown.
                    loadFriends(true);
                }
            }
        });
        // Wraps the same adapter so rows animate in from below. Setting the wrapper on the list
        // replaces the plain adapter set earlier, but new rows are still added to adapter.
        SwingBottomInAnimationAdapter animAdapter =
                new SwingBottomInAnimationAdapter(adapter);
        animAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animAdapter);
        loadFriends(true);
    }

    /**
     * readcache is passed straight to ApiClient.getOrCache. Every call in this class passes true.
     */
    private void loadFriends(boolean readcache) {
        this.getPresenter().showLoading();
        loading = true;
        ApiClient.getOrCache(ApiUrls.followListByUidUrl(uid, offset, pageSize), readcache,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        super.onSuccess(statusCode, headers, response);
                        // The pull indicator is stopped before parsing, so it ends even when the
                        // JSON cannot be parsed.
                        listView.onRefreshComplete();
                        try {
                            friendResult = gson.fromJson(response, FriendResult.class);
                            if (null != friendResult) {
                                // A missing or null list is treated as empty, and it clears loading
                                // before returning.
                                if (friendResult.result == null || friendResult.result.list == null) {
                                    if (offset == 0) {
                                        showEmptyState();
                                    }
                                    loading = false;
                                    return;
                                }
                                // The first page's old rows are cleared only once new data has
                                // arrived. A failed refresh therefore leaves the previous list on
                                // screen.
                                if (offset == 0) {
                                    if (friendResult.result.list.size() == 0) {
                                        showEmptyState();
                                    }
                                    adapter.clear();
                                }
                                // An empty page after the first means there are no more rows.
                                // offset stays where it was, so the next pull-up asks for the same
                                // position again.
                                if (friendResult.result.list.size() == 0 && offset != 0) {
                                    Toast.makeText(getActivity(), "没有更多关注了", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    adapter.addFriends(friendResult.result.list);
                                    // Using the count instead of adding pageSize keeps offset
                                    // correct when a page returns fewer than 20 rows.
                                    offset = adapter.getCount();
                                }
                            }
                            // Skipped by the early return and by a parse exception, which clear
                            // it themselves.
                            loading = false;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            loading = false;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response,
                            Throwable throwable) {
                        super.onFailure(statusCode, headers, response, throwable);
                        listView.onRefreshComplete();
                        loading = false;
                    }

                    @Override
                    public void onFinish() {
                        // Only the loading indicator is hidden here. The refresh indicator and the
                        // loading flag are handled in onSuccess and onFailure.
                        getPresenter().hideLoading();
                    }
                });
    }

    /**
     * Hides the list and shows the empty layout. Nothing in this class makes the list visible
     * again.
     */
    public void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText(R.string.empty_no_friend);
    }
}
