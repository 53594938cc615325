/*
 * Shows a paged list of friends from the server, lets the user toggle them into a selection, and
 * submits that selection either as follow requests or as group invitations. Which of the two
 * happens depends on whether a non-empty "from" extra came with the intent. initViews wires the
 * adapter, pull-to-refresh paging, footer holder and select button, then loads the first page.
 * loadFriends fetches a page at the current offset and merges it into the adapter. submitAction
 * sends the selection and closes the screen on success. The selectedUsers map is shared by the row
 * callback, the page loader and the submit handler.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.FriendAdapter;
import com.weltario.bang.model.Friend;
import com.weltario.bang.model.FriendResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.util.AppPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddFriendsActivity extends SwipeBackActivity {

    private FriendAdapter adapter;
    private ImageLoaderHelper scrollHelper;
    private Context context;
    /**
     * Set true at the start of every load and reset only by finishRefresh's delayed runnable; both
     * refresh listeners ignore pulls while it is true, so loads never overlap.
     */
    private boolean loading;
    private static final int PAGE_SIZE = 20;
    /**
     * Start index of the page being requested. Pull-up adds PAGE_SIZE before loading, and a failed
     * or rejected load steps it back, e.g. 20 goes to 40 and a failure returns it to 20.
     */
    private int offset = 0;
    private PullToRefreshListView listView;
    /**
     * Stays null unless the intent supplies a non-empty "from"; a non-empty value switches the
     * screen to invite mode (invite URLs and the "邀请" label), otherwise follow mode with "关注".
     */
    private String fromName;
    private EduuFriendHolder footerHolder;
    /**
     * Used as a set of usernames: key and value are always the same username.
     */
    private Map<String, String> selectedUsers = new HashMap<String, String>();
    private Button selectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        initTitle();
        initViews();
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

    private void initViews() {
        String from = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            fromName = from;

        }
        context = this;
        scrollHelper = getImageLoader(400);
        listView = (PullToRefreshListView) findViewById(android.R.id.list);

        adapter = new FriendAdapter(context);
        adapter.setListener(new FriendAdapter.FollowListener() {
            // Toggles the tapped username in or out of the selection and refreshes the button
            // label with the mode's action word and the new count.
            @Override
            public void onFollow(String username) {
                String action;
                if (!(TextUtils.isEmpty(fromName))) {
                    action = "邀请";
                } else {
                    action = "关注";
                }

                if (selectedUsers.containsKey(username)) {
                    selectedUsers.remove(username);
                    selectButton.setText(String.format(getString(R.string.select_friend_num), action, selectedUsers.size()));
                } else {
                    selectedUsers.put(username, username);
                    selectButton.setText(String.format(getString(R.string.select_friend_num), action, selectedUsers.size()));
                }
            }
        });

        SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
        // 将ListView交给动画Adapter
        animAdapter.setAbsListView(listView.getRefreshableView());
        // 为ListView设置Adapter
        listView.setAdapter(animAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only a fling marks the image loader as flinging; idle and touch scrolling clear
                // the flag.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollHelper.setFlinging(true);
                } else {
                    scrollHelper.setFlinging(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // The footer row carries an extra on/off toggle that submit reads; it stays hidden until a
        // successful page reports a non-zero eduuUserNum.
        footerHolder = new EduuFriendHolder(context);
        listView.getRefreshableView().addFooterView(footerHolder.rootView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // Resetting to 0 makes loadFriends clear the adapter before adding the fresh
                    // first page.
                    offset = 0;
                    loadFriends(false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    offset = offset + PAGE_SIZE;
                    loadFriends(false);
                }
            }
        });

        selectButton = (Button) findViewById(R.id.tv_select_num);
        // Until the first page loads, the label has an empty action word and a count of 0.
        selectButton.setText(String.format(getString(R.string.select_friend_num), "", 0));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting needs at least one selected user or the footer toggle switched on;
                // with only the toggle on, an empty list is still sent.
                if (selectedUsers.size() == 0 && !footerHolder.checked) {
                    return;
                } else {

                    // The selected usernames are collected into a list and serialized as a JSON
                    // array for the request parameter.
                    Iterator it = selectedUsers.keySet().iterator();
                    List<String> tmpUserList = new ArrayList<String>();
                    while (it.hasNext()) {
                        tmpUserList.add(selectedUsers.get(it.next()));
                    }

                    String content = gson.toJson(tmpUserList);

                    // Follow mode also sends send_invite as "1" or "0" from the footer toggle;
                    // invite mode sends the group name and ignores the toggle.
                    if (TextUtils.isEmpty(fromName)) {
                        RequestParams params = new RequestParams();
                        params.put("follow_user_list", "" + content);
                        params.put("send_invite", (footerHolder.checked ? 1 : 0) + "");
                        submitAction(ApiUrls.eduuFollowAltUrl(), params, "关注成功");
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("name", fromName);
                        params.put("invite_user_list", content);
                        submitAction(ApiUrls.groupInviteUrl(), params, "邀请成功");
                    }
                }

            }
        });
        loadFriends(false);
    }

    /**
     * Disables the button while the request runs so the selection cannot be sent twice. A result
     * with state above 0 shows the given title, sets the refresh-friend flag in both preference
     * stores and finishes the activity. Any other result or a failure re-enables the button.
     */
    protected void submitAction(String url, RequestParams params, final String title) {
        selectButton.setEnabled(false);
        ApiClient.getWithCallback(url, params, new ResponseCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                super.onSuccess(result);
                if (result.state > 0) {
                    showToast(title, Toast.LENGTH_LONG);
                    BangApplication.getInstance().getPreferences().setRefreshFriend(true);
                    AppPreferences.getInstance(getApplicationContext()).setRefreshFriend(true);
                    finish();
                }

                selectButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                selectButton.setEnabled(true);
            }

        }, context);
    }

    /**
     * The cache flag is passed on to getOrCacheWithCallback and also gates the no-more-friends
     * toast; every call in this class passes false.
     */
    private void loadFriends(final boolean cache) {
        loading = true;
        // The footer is hidden for the duration of each load and reappears 300 ms after a
        // successful page with eduuUserNum above 0.
        footerHolder.wrapper.setVisibility(View.INVISIBLE);
        String url;
        if (!TextUtils.isEmpty(fromName)) {
            url = ApiUrls.inviteListUrl(fromName, offset, PAGE_SIZE);
        } else {
            url = ApiUrls.eduuListUrl(offset, PAGE_SIZE);
        }

        ApiClient.getOrCacheWithCallback(url, cache, new ResponseCallback<FriendResult>() {
            @Override
            public void onSuccess(FriendResult result) {
                if (result.errorCode == 0) {
                    // Only a first-page load replaces the list; later pages are appended.
                    if (offset == 0) {
                        adapter.clear();
                    }
                    List<Friend> friends = result.result.list;
                    // The empty state appears only when the first page has no friends and
                    // eduuUserNum is also 0.
                    if (offset == 0 && friends.size() == 0 && result.result.eduuUserNum == 0) {
                        showEmptyState();
                    }

                    if (!TextUtils.isEmpty(fromName)) {
                        selectButton.setText(String.format(getString(R.string.select_friend_num), "邀请", selectedUsers.size()));
                    } else {
                        selectButton.setText(String.format(getString(R.string.select_friend_num), "关注", selectedUsers.size()));
                    }
                    if (friends.size() != 0) {
                        adapter.addFriends(friends);

                        // Rows on a newly loaded page come from the server without the user's
                        // pending toggles, so isMyFollowedEach is flipped for each username
                        // already in the selection, and the adapter is told to redraw.
                        if (selectedUsers.size() != 0) {
                            for (Friend friend : friends) {
                                Iterator<String> it = selectedUsers.keySet().iterator();
                                while (it.hasNext()) {
                                    String key = it.next();

                                    if (key.equals(friend.username)) {
                                        friend.isMyFollowedEach = !friend.isMyFollowedEach;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (offset > 0 && cache) {
                        // With cache true, a later page that brings the adapter count up to
                        // totalSize tells the user there are no more friends.
                        if (adapter.getCount() >= result.result.totalSize) {
                            Toast.makeText(context, R.string.has_no_more_friend, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (offset >= PAGE_SIZE) {
                    // A non-zero errorCode undoes the page advance without going below 0, e.g.
                    // offset 20 returns to 0 while offset 0 stays.
                    offset = offset - PAGE_SIZE;
                }

                // finishRefresh is also called from onFailure and onFinish; each call posts its
                // own delayed reset of the refresh view and the loading flag.
                AddFriendsActivity.this.finishRefresh(false);
                if (result.errorCode == 0 && result.result.eduuUserNum != 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            footerHolder.wrapper.setVisibility(View.VISIBLE);
                            // The footer title shows eduuUserNum from this page's result,
                            // formatted into the eduu_friend_num string.
                            footerHolder.titleText.setText(String.format(getString(R.string.eduu_friend_num), result.result.eduuUserNum));

                        }
                    }, 300);

                }
                super.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (offset >= PAGE_SIZE) {
                    offset = offset - PAGE_SIZE;
                }
                AddFriendsActivity.this.finishRefresh(false);
                super.onFailure(error, content);
            }

            @Override
            public void onFinish() {
                AddFriendsActivity.this.finishRefresh(false);
                super.onFinish();
            }
        }, context);
    }

    public void showEmptyState() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later, so the empty view is shown after the refresh animation has
                // had time to end.
                getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            }
        }, 300);
    }

    /**
     * After 100 ms completes the pull-to-refresh animation and sets loading to the given value;
     * every caller passes false, which re-allows pulls.
     */
    public void finishRefresh(final boolean isLoading) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
                loading = isLoading;
            }
        }, 100);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // The title has a fixed text, 0 as its icon argument, and the app frame text color.
        appTitle.setTitleTextAndIcon("添加好友", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    /**
     * Holds the footer views and its checked flag. The action button flips the flag and its
     * drawable, and the select button's handler reads the flag.
     */
    static class EduuFriendHolder {
        public View rootView;
        public TextView titleText;
        public TextView actionButton;
        public RelativeLayout wrapper;
        public boolean checked = false;

        public EduuFriendHolder(Context context) {
            // Inflated with a null parent because it is added as a footer to the list, not
            // attached to a layout here.
            rootView = LayoutInflater.from(context).inflate(R.layout.list_add_eduu_friend_item, null);
            titleText = rootView.findViewById(R.id.title);
            actionButton = rootView.findViewById(R.id.action);
            wrapper = rootView.findViewById(R.id.wraper);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checked = !checked;
                    updateBackground(checked);
                }
            });
        }

        /**
         * Chooses the selected or unselected drawable from the passed flag, not from the field.
         */
        public void updateBackground(boolean checked) {
            if (checked) {
                actionButton.setBackgroundResource(R.drawable.icon_btn_select);
            } else {
                actionButton.setBackgroundResource(R.drawable.icon_btn_unselect);
            }
        }
    }
}
