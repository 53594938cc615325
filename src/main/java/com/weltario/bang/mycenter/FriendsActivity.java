/*
 * Lists the users the current user follows in a pull-to-refresh list, 20 at a time, below a header
 * with shortcuts to invite friends, open address-book recommendations and open a ranking page in
 * the in-app browser. Paging state lives in offset, loading and loadingMore. A pull changes
 * offset, loadFriends fetches that page, and onFriendsLoaded either replaces the rows (offset 0)
 * or appends them. Guest users get a login prompt instead of the invite, recommend and follow
 * actions. A screen opened with request code 200 that returns RESULT_OK, or a stored refresh flag
 * seen in onResume, puts the presenter into its refreshing state.
 */
package com.weltario.bang.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.adapter.FriendAdapter2;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.InviteFriendActivity;
import com.weltario.bang.app.PublishThreadActivity;
import com.weltario.bang.app.RecmdAddressBookFriendActivity;
import com.weltario.bang.model.AddressBookRecmdCountResult;
import com.weltario.bang.model.Friend;
import com.weltario.bang.model.FriendResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.zentania.android.component.MyFriendsComponent;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FriendsActivity extends SwipeBackActivity<MyFriendsComponent.FriendsView> {

    private static final int HEADER_LAYOUT = R.layout.list_friend_header;
    /**
     * Number of friends asked for per request, and also the step by which offset moves on each
     * pull-up.
     */
    private static final int PAGE_SIZE = 20;


    /**
     * Start index of the page being requested. Offset 0 is the first page, which replaces the rows
     * instead of appending to them.
     */
    private int offset = 0;

    private View headerView;
    private HeaderHolder headerHolder;
    private PullToRefreshListView listView;
    private FriendAdapter2 friendAdapter;
    /**
     * True while a friend request is in flight, so pulls made in the meantime are ignored.
     */
    private boolean loading;

    private FriendResult pendingResult = null;
    private boolean firstLoad = false;

    /**
     * Set only by a pull-up. onFriendsLoaded uses it to tell a request for more rows apart from a
     * reload, and onResume clears it.
     */
    private boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_thread);
        initContext();
        trackScreen("个人中心_我的好友");
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new MyFriendsComponent.FriendsView(mvpContext, getWindow().getDecorView());
        // Puts the presenter into its refreshing state as soon as it is created.
        presenter.setRefreshing(true);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.center_follow, 0);
    }

    @Override
    public void onResume() {
        // Keeps a pull-up that was interrupted by leaving the screen from counting as one when the
        // screen comes back.
        loadingMore = false;
        // The stored flag asks for a reload, and onFriendsLoaded clears it once a page arrives.
        // The presenter stays null until initContext has run.
        if (AppPreferences.getInstance(this).isRefreshFriend() && presenter != null) {
            presenter.setRefreshing(true);
        }
        super.onResume();
    }

    /**
     * Wires the header and list in order: finds the list, inflates the header and sets its click
     * handlers, fetches the recommend count, attaches the paging listeners and adapter, then loads
     * the first page with refresh set to false.
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.friendListView);

        listView.setShowIndicator(false);
        headerView = LayoutInflater.from(this).inflate(HEADER_LAYOUT, null);
        headerHolder = new HeaderHolder(headerView);
        headerHolder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppPreferences.getInstance(FriendsActivity.this).isYoukeUser()){
                    DialogUtils.showNoLoginDialog(FriendsActivity.this, getString(R.string.loginDialog_add_friend));
                }else{
                    Intent intent = new Intent(FriendsActivity.this, InviteFriendActivity.class);
                    intent.putExtra("from",1);
                    FriendsActivity.this.startActivity(intent);
                }
            }
        });

        headerHolder.recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(AppPreferences.getInstance(FriendsActivity.this).isYoukeUser()){
                    DialogUtils.showNoLoginDialog(FriendsActivity.this, getString(R.string.loginDialog_add_friend));
                }else if(AppPreferences.getInstance(FriendsActivity.this).getPhoneType()==0){
                    headerHolder.recommendImage.setImageResource(R.drawable.bang_icon_friend_rcmd_default);
                    Intent intent = new Intent(FriendsActivity.this, RecmdAddressBookFriendActivity.class);
                    // Request code 200 is shared with the profile screen below. Returning
                    // RESULT_OK triggers a reload in onActivityResult.
                    startActivityForResult(intent, 200);
                }else{
                    DialogUtils.showConfirmDialog(FriendsActivity.this, getString(R.string.eduu_post_txl), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if(which==DialogAction.POSITIVE){
                                AppPreferences.getInstance(FriendsActivity.this).setPhoneType(0);
                                Intent intent = new Intent(FriendsActivity.this, RecmdAddressBookFriendActivity.class);
                                startActivityForResult(intent, 200);
                                loadRecommendCount();
                            }
                        }
                    });
                }
            }
        });
        headerHolder.smartAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BrowserActivity.BrowserIntentBuilder(FriendsActivity.this, ApiUrls.verifyRankListUrl()).launch();
            }
        });
        loadRecommendCount();


        // Added as a non-selectable header before the adapter is set, so it scrolls with the rows.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // A pull made while a request is still running is dropped, so offset cannot move
                // twice for one page.
                if (!loading) {
                    // Resetting to 0 makes onFriendsLoaded clear the adapter and rebuild from the
                    // first page.
                    offset = 0;
                    Logger.warn("onPullDownToRefresh");
                    loadFriends(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (!loading) {
                    Logger.warn("onPullUpToRefresh");
                    loadingMore = true;
                    // The offset is advanced before the request; a failed page steps it back,
                    // and the next pull requests that page again.
                    offset += PAGE_SIZE;
                    loadFriends(true);
                }
            }
        });
        friendAdapter = new FriendAdapter2(this);
        SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(friendAdapter);
        animAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animAdapter);
        // BOTH turns on pull-down reload and pull-up paging together.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is passed as the user id of the profile to open.
                Intent intent = PersonalHomeActivity.createIntent(FriendsActivity.this, String.valueOf(id), null);
                startActivityForResult(intent, 200);
            }
        });
        // The first load passes refresh as false, and that value also reaches
        // getOrCacheWithCallback.
        loadFriends(false);
        syncContacts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from a request-code-200 screen sets refreshing. A cancelled
        // return leaves the rows as they are.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Logger.warn("onActivityResult getFriends");
            presenter.setRefreshing(true);
        }
    }

    public void followUser(final String uid) {
        Logger.warn("互粉");

        // Guests see the login prompt after a 500 ms delay instead of at once.
        if(AppPreferences.getInstance(this).isYoukeUser()){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showNoLoginDialog(FriendsActivity.this, getString(R.string.loginDialog_add_friend));
                }
            }, 500);
        }else if(!AppPreferences.getInstance(FriendsActivity.this).getUser().uid.equals(uid)){
            // Reached only when the target uid differs from the signed-in user's uid, so following
            // oneself sends no request.
            String url = ApiUrls.followEachUrl();
            RequestParams params = new RequestParams();
            params.put("uid", uid);
            ApiClient.getWithCallback(url, params, new ResponseCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    super.onSuccess(result);
                    // Any positive state counts as success; zero or a negative value shows the
                    // failure toast.
                    if (result.state > 0) {
                        Toast.makeText(FriendsActivity.this, "互粉成功", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(FriendsActivity.this, "互粉失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String message) {
                    super.onFailure(throwable, message);
                }
            }, this);
        }


    }

    /**
     * Sets the recommend icon to its "has new" picture when the server reports a count above zero.
     * Otherwise it uses the default picture, which also covers a null result.
     */
    private void loadRecommendCount() {
        //get Result count
        ApiClient.getOrCacheWithCallback(ApiUrls.addressBookNewUrl(), true, new ResponseCallback<AddressBookRecmdCountResult>() {
            @Override
            public void onSuccess(AddressBookRecmdCountResult addressBookRecmdCountResult) {
                super.onSuccess(addressBookRecmdCountResult);
                if (addressBookRecmdCountResult != null && addressBookRecmdCountResult.result.count > 0) {
                    headerHolder.recommendImage.setImageResource(R.drawable.bang_icon_friend_rcmd_hasnew);
                } else {
                    headerHolder.recommendImage.setImageResource(R.drawable.bang_icon_friend_rcmd_default);
                }
            }
        }, this);
    }

    private void syncContacts() {
        //联系人同步
        BangActions.setListener(new BangActions.SimpleCallback() {
            @Override
            public void onDone() {
            }
        });
    }

    /**
     * Requests the page that starts at the current offset. The refresh argument goes both to
     * getOrCacheWithCallback and to onFriendsLoaded, where it is part of the no-more check.
     */
    public void loadFriends(final boolean refresh) {
        // Set before the request so pulls made during it are ignored.
        loading = true;
        final String url = ApiUrls.followListUrl(offset, PAGE_SIZE);
        Logger.warn("getFriends");
        ApiClient.getOrCacheWithCallback(url, refresh, new ResponseCallback<FriendResult>() {
            @Override
            public void onSuccess(FriendResult result) {
                onFriendsLoaded(result, refresh);
                super.onSuccess(result);

            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                // Steps back a failed pull-up. At offset 40 a failure returns it to 20, so the
                // next pull asks for 40 again. At offset 0 there is nothing to undo.
                if (offset >= PAGE_SIZE) {
                    offset -= PAGE_SIZE;
                }
                loading = false;
                listView.onRefreshComplete();
                super.onFailure(throwable, message);
            }

            @Override
            public void onFinish() {
                // Both the finish and failure paths clear loading and stop the pull animation,
                // however the request ends.
                loading = false;
                listView.onRefreshComplete();
                super.onFinish();
            }
        }, this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingResult != null) {
            presenter.setRefreshing(true);
        }
    }

    /**
     * Applies one page to the list. It is synchronized so two results cannot change the adapter
     * and paging fields at the same time.
     */
    public synchronized void onFriendsLoaded(FriendResult result, boolean refresh) {
        // The stored refresh flag is cleared as soon as any result arrives, even one without a
        // list.
        AppPreferences.getInstance(this).setRefreshFriend(false);

        List<Friend> friends = result.result.list;
        // A null list leaves the adapter and header untouched. loading and the pull animation are
        // then reset by the request's onFinish.
        if (friends == null) {
            return;
        }
        // Offset 0 marks a first-page load: old rows are dropped, and the empty-state view shows
        // when the page has no friends.
        if (offset == 0) {
            friendAdapter.clear();

            headerHolder.noneView.setVisibility(friends.size() > 0 ? View.GONE : View.VISIBLE);
            headerHolder.noneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(AppPreferences.getInstance(FriendsActivity.this).isYoukeUser()){
                        DialogUtils.showNoLoginDialog(FriendsActivity.this, getString(R.string.loginDialog_add_friend));
                    }else{
                        Intent intent = new Intent(FriendsActivity.this, InviteFriendActivity.class);
                        intent.putExtra("from",1);
                        FriendsActivity.this.startActivity(intent);
                    }
                }
            });
        }
        // Example with totalSize 35: the pages at offsets 0 and 20 bring the adapter to 35 rows. A
        // further pull-up sets offset to 40, and because 35 >= 35 with refresh and loadingMore
        // set, the page is not added and the no-more toast shows. Offset stays at 40 in this case.
        if (offset > 0 && refresh && friendAdapter.getCount() >= result.result.totalSize && loadingMore) {
            Toast.makeText(this, R.string.has_no_more_friend, Toast.LENGTH_SHORT).show();
        } else {
            friendAdapter.addFriends(friends);
            // The count label comes from the stored follow_num, not from the number of rows loaded
            // so far.
            headerHolder.myFriendNum.setText(String.format(getString(R.string.friend_my_followed),""+AppPreferences.getInstance(FriendsActivity.this).getUserAdditionalInfo().follow_num));
        }
        // Clearing these together leaves the list ready for the next pull once a page has been
        // applied.
        pendingResult = null;
        listView.onRefreshComplete();
        loading = false;
    }

    /**
     * Holds the header's views, each looked up once by id from the inflated header.
     */
    static class HeaderHolder {

        public View recommendView;
        public View addView;
        public View noneView;

        public View titleView;
        private TextView myFriendNum;
        public View smartAddView;
        public ImageView recommendImage;

        public HeaderHolder(View view) {
            recommendView = view.findViewById(R.id.friendRecommend);
            recommendImage = (ImageView)view.findViewById(R.id.recommendImage);
            addView = view.findViewById(R.id.friendAdd);
            titleView = view.findViewById(R.id.friendListTitle);
            noneView = view.findViewById(R.id.friendNone);
            myFriendNum = (TextView) view.findViewById(R.id.tv_myFriend_num);
            // Placeholder text shown until a loaded page sets the real count.
            myFriendNum.setText("我关注的好友(0)");
            smartAddView = view.findViewById(R.id.zhinangtuan_add);
        }
    }

    /**
     * Builds intents that open PublishThreadActivity. fromIntent returns new thread list params
     * for any non-null intent and null for a null one.
     */
    public static final class PublishThreadLauncher extends BaseActivity.IntentLauncher {

        public PublishThreadLauncher(Context _context){
            super(_context);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, PublishThreadActivity.class);
            return intent;
        }

        public static PublishThreadActivity.ThreadListParams fromIntent(Context context, Intent intent){
            if(intent != null){
                return new PublishThreadActivity.ThreadListParams(context);
            }
            return null;
        }
    }

}
