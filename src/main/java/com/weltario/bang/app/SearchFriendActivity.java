/*
 * Searches users by keyword, pages the results into a FriendAdapter and lets the user follow or
 * unfollow them. A tap on the search button with at least two characters clears the list and runs
 * FriendSearchTask, which resets the paging state before calling searchFriends. Pull-up calls
 * searchFriends again with the stored offset. FriendSearchCallback appends each page, advances
 * skipCount and sets noMore after a short page. Follow changes go through FriendFollowListener,
 * and any success triggers an EventBus event when the screen is destroyed.
 */
package com.weltario.bang.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.FriendAdapter;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.BaseActivity;
import com.daldaza.ApiClient;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.view.improve.keyboard.util.KeyboardUtil;
import com.evnera.develop.log.DebugLog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.weltario.bang.model.Friend;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.SearchFriendItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.zentania.android.util.ApiUrls;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements
        android.view.View.OnClickListener
{

    private LinearLayout backLayout;
    /**
     * onCreate reads these by index: 0 back row, 1 search button, 2 input.
     */
    private int[]        viewIds        = new int[] { R.id.linearlayout_back,
            R.id.textview_go_search, R.id.textview_search };

    TextView             searchInput;
    private TextView     goSearchView;

    PullToRefreshListView listView;
    FriendAdapter        friendAdapter;

    boolean              isSearching;

    /**
     * Rows requested per page. A reply with fewer rows than this sets noMore.
     */
    int                  pageSize       = 20;
    /**
     * Offset of the next page. It grows by the rows received and is reset to 0 by
     * FriendSearchTask.
     */
    int                  skipCount      = 0;

    /**
     * Once true, pull-up shows a toast instead of sending a request; a new search clears it.
     */
    boolean              noMore;

    /**
     * Set by a successful follow or unfollow and read in onDestroy.
     */
    private boolean      friendsChanged = false;

    /**
     * With noMore set, no request is sent and the pull-up spinner is stopped. Otherwise the
     * URL-encoded keyword is sent with the current page size and offset, and FriendSearchCallback
     * handles the reply.
     */
    static void searchFriends(SearchFriendActivity activity, String keyword)
    {
        if (activity.noMore)
        {
            Toast.makeText(activity, R.string.has_no_more_recmd_friend, Toast.LENGTH_SHORT)
                    .show();
            activity.stopLoading(false);
        }
        else
        {
            String encoded = URLEncoder.encode(keyword);
            String url = ApiUrls.friendSearchUrl(activity.pageSize,
                    activity.skipCount, encoded);
            DebugLog.i(url);
            ApiClient.getWithCallback(url, null, new FriendSearchCallback(activity), activity);
        }
    }

    /**
     * FriendLoadTask runs after 300 ms, and stopLoading waits another 200 ms, so the spinner stops
     * about half a second after the reply.
     */
    static void refreshDelayed(SearchFriendActivity activity, boolean loaded)
    {
        new Handler().postDelayed(new FriendLoadTask(activity, loaded), 300L);
    }

    /**
     * Success and failure end the same way: only the refresh spinner is stopped.
     */
    static void finishLoading(SearchFriendActivity activity, boolean loaded)
    {
        activity.stopLoading(false);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.textview_go_search:
                // Blank input does nothing.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim()))
                {
                    return;
                }
                // A single character after trimming gets a length prompt, while "ab" or longer
                // starts a search.
                if (searchInput.getText().toString().trim().length() < 2)
                {
                    showToast(getString(R.string.search_friend_length), 1);
                }
                else
                {
                    KeyboardUtil.setVisible(searchInput, false, 100);
                    // Old results are cleared before the first page of the new keyword arrives.
                    // The task runs after the same 100 ms used to hide the keyboard.
                    friendAdapter.clear();
                    new Handler().postDelayed(new FriendSearchTask(this), 100);
                }
                break;
            case R.id.linearlayout_back:
                KeyboardUtil.setVisible(searchInput, false, 300);
                // The keyboard is hidden first; the screen closes 600 ms later and slides out
                // toward the bottom.
                new Handler().postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        finish();
                        overridePendingTransition(R.anim.slide_hold,
                                R.anim.slide_out_bottom);
                    }
                }, 600);
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_search);
        backLayout = (LinearLayout) findViewById(viewIds[0]);
        goSearchView = (TextView) findViewById(viewIds[1]);
        searchInput = (TextView) findViewById(viewIds[2]);
        backLayout.setOnClickListener(this);
        goSearchView.setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        // Pull-up is on from the start, because searchFriends itself stops at noMore.
        listView.setMode(Mode.PULL_UP_TO_REFRESH);

        friendAdapter = new FriendAdapter(this);
        friendAdapter.setListener(new FriendFollowListener(this));
        // The friend adapter is wrapped in a scale-in animation adapter, which is given the inner
        // ListView to animate its rows.
        com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter adapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter(
                friendAdapter);
        adapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new FriendRefreshListener(this));
        listView.setOnItemClickListener(new FriendItemClickListener(this));

        // The keyboard opens 600 ms after the screen is created.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                KeyboardUtil.setVisible(searchInput, true, 0);
            }
        }, 600);
    }

    private void stopLoading(boolean type)
    {

        // Ends the pull-to-refresh spinner after 200 ms.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                listView.onRefreshComplete();
            }
        }, 200);
    }

    @Override
    protected void onDestroy()
    {
        // A friend-count event is posted only if some follow change succeeded on this screen.
        if(friendsChanged){
            EventBus.getDefault()
            .post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_FRIEND_COUNT));
        }
        super.onDestroy();
    }
    
    /**
     * Sets the flag whatever the argument is; once set, it stays set for this screen.
     */
    public final void markFriendsChanged(boolean changed){
        friendsChanged = true;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /** Appends a result page and advances the offset; a short page means no more results. */
    static class FriendSearchCallback extends ResponseCallback<SearchFriendItem>
    {
        private final SearchFriendActivity activity;

        FriendSearchCallback(SearchFriendActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onSuccess(SearchFriendItem result)
        {
            List<Friend> friends = new ArrayList<Friend>();
            // A null result or list gives an empty page, which also sets noMore.
            List<SearchFriendItem.SearchFriendInfo> list = result == null || result.result == null
                    || result.result.list == null ? Collections.<SearchFriendItem.SearchFriendInfo>emptyList()
                    : result.result.list;
            for (SearchFriendItem.SearchFriendInfo info : list)
            {
                Friend friend = new Friend();
                // Each info record becomes a Friend row. is_followed becomes the row's follow
                // flag, which FriendFollowListener reads.
                friend.uid = info.eduu_id;
                friend.username = info.user_name;
                friend.city = info.city;
                friend.grade = info.grade;
                friend.isMyFollowedEach = info.is_followed;
                friends.add(friend);
            }
            // With pageSize 20, a full first page gives skip 20 and more pages remain; a next page
            // of 7 rows gives skip 27 and sets noMore.
            activity.skipCount += friends.size();
            if (friends.size() < activity.pageSize)
            {
                activity.noMore = true;
            }
            activity.friendAdapter.addFriends(friends);
            refreshDelayed(activity, true);
        }

        @Override
        public void onFailure(Throwable error, String content)
        {
            super.onFailure(error, content);
            // Failure leaves skipCount and noMore unchanged, so the next pull-up retries the same
            // page.
            refreshDelayed(activity, false);
        }
    }

    static class FriendLoadTask implements Runnable
    {
        private final SearchFriendActivity activity;
        private final boolean              loaded;

        FriendLoadTask(SearchFriendActivity activity, boolean loaded)
        {
            this.activity = activity;
            this.loaded = loaded;
        }

        @Override
        public void run()
        {
            finishLoading(activity, loaded);
        }
    }

    /** A new search: starts again from the first page. */
    static class FriendSearchTask implements Runnable
    {
        private final SearchFriendActivity activity;

        FriendSearchTask(SearchFriendActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            // Paging is reset before the first request for the new keyword.
            activity.skipCount = 0;
            activity.noMore = false;
            searchFriends(activity, activity.searchInput.getText().toString().trim());
        }
    }

    /** Pull-up: the next page of the current keyword. */
    static class FriendRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
    {
        private final SearchFriendActivity activity;

        FriendRefreshListener(SearchFriendActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Pull-up reads the current input; when it is blank, only the spinner is stopped.
            String keyword = activity.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(keyword))
            {
                activity.stopLoading(false);
                return;
            }
            searchFriends(activity, keyword);
        }
    }

    /** Opens the tapped friend's personal page. */
    static class FriendItemClickListener implements AdapterView.OnItemClickListener
    {
        private final SearchFriendActivity activity;

        FriendItemClickListener(SearchFriendActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Object item = parent.getItemAtPosition(position);
            // Rows that are not Friend objects are ignored.
            if (item instanceof Friend)
            {
                Friend friend = (Friend) item;
                PersonalHomeActivity.start(activity, String.valueOf(friend.uid), friend.username);
            }
        }
    }

    /**
     * Follows or unfollows the tapped user (the adapter flips the row's flag after this call);
     * a success marks the friends as changed.
     */
    static class FriendFollowListener implements FriendAdapter.FollowListener
    {
        private final SearchFriendActivity activity;

        FriendFollowListener(SearchFriendActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onFollow(String username)
        {
            // The direction comes from the row's current flag: a followed user is unfollowed,
            // anyone else is followed. A username not found in the adapter defaults to follow.
            boolean follow = true;
            for (Friend friend : activity.friendAdapter.getFriends())
            {
                if (username != null && username.equals(friend.username))
                {
                    follow = !friend.isMyFollowedEach;
                    break;
                }
            }
            final boolean following = follow;
            List<String> users = new ArrayList<String>();
            users.add(username);
            RequestParams params = new RequestParams();
            // The username is sent as a one-element JSON array under the list key for the chosen
            // direction.
            params.put(following ? "follow_user_list" : "unfollow_user_list", new Gson().toJson(users));
            ApiClient.getWithCallback(following ? ApiUrls.eduuFollowUrl() : ApiUrls.eduuUnfollowUrl(),
                    params, new ResponseCallback<Result>()
                    {
                        @Override
                        public void onSuccess(Result result)
                        {
                            super.onSuccess(result);
                            // A state above 0 counts as success. Both directions mark the friends
                            // as changed, but only a follow shows a toast.
                            if (result != null && result.state > 0)
                            {
                                activity.markFriendsChanged(true);
                                if (following)
                                {
                                    Toast.makeText(activity, R.string.post_follow_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, activity);
        }
    }
}
