/*
 * Shows the friend list under a header with entries for adding friends, address-book
 * recommendations and a ranking page. loadFriends pages friends 20 at a time from FriendInteractor
 * on a new thread and delivers them on the main thread to showFriends. A result that arrives while
 * the fragment is not added is kept in pendingResult and pendingRefresh and replayed from
 * onAttach. offset is shared by every path: pull-down, a RESULT_OK return for request 200 and
 * onResume with the refresh flag set all reset it to 0, pull-up adds PAGE_SIZE, and a failed page
 * rolls it back. The phoneType preference decides whether a contacts dialog appears; it is set to
 * 0 after a grant or a confirm and to 1 after a decline.
 */
package com.weltario.bang.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.adapter.FriendAdapter2;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.FriendInteractor;
import com.weltario.bang.model.AddressBookRecmdCountResult;
import com.weltario.bang.model.Friend;
import com.weltario.bang.model.FriendResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.service.BackgroundTaskLauncher;
import com.weltario.bang.util.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.pojo.SDomainInfo;
import com.zentania.android.pojo.SDomainResult;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class FriendFragment extends BaseFragment {
    /**
     * Views inside the list header; they are built once in initViews and updated by
     * loadRecommendCount and showFriends.
     */
    private FriendHeaderViews headerViews;

    private static final int HEADER_LAYOUT = R.layout.list_friend_header;
    /**
     * Used both as the request limit and as the step by which offset advances on pull-up.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Image loader whose work the scroll listener pauses during a fling.
     */
    private ImageLoaderHelper scrollController;

    private FriendAdapter2 friendAdapter;
    private View headerView;
    /**
     * Checked by both pull handlers so that a new request is not started; onCompleted and onError
     * clear it.
     */
    private boolean loading;
    /**
     * Start index of the page being loaded. showFriends clears the adapter when it is 0 and
     * appends otherwise.
     */
    private int offset = 0;
    /**
     * A result that arrived while the fragment was not added; onAttach passes it to showFriends
     * together with pendingRefresh.
     */
    private FriendResult pendingResult = null;
    private boolean pendingRefresh = false;
    /**
     * Set by pull-up and cleared only in onResume; it gates the "no more friends" toast in
     * showFriends.
     */
    private boolean loadingMore = false;
    private PullToRefreshListView friendList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root, so the root's XML layout params are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_friend, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        trackScreen("好友首页");
        // Registration lets onEvent receive PushEvent; onDestroy unregisters from the default
        // EventBus.
        EventBusHelper.register(this);

    }

    private void initViews() {
        scrollController = ((BaseActivity) getActivity()).getImageLoader(400);
        // 好友列表
        friendList = (PullToRefreshListView) getActivity().findViewById(R.id.friendListView);
        friendList.setShowIndicator(false);
        friendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // pause image loading while the list is flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollController.setPauseWork(true);
                } else {
                    scrollController.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });

        // The header is inflated separately because it is added to the inner ListView rather than
        // to the fragment layout.
        headerView = LayoutInflater.from(getActivity()).inflate(HEADER_LAYOUT, null);
        headerViews = new FriendHeaderViews(headerView);
        headerViews.addButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When isYoukeUser is true a login prompt is shown instead of opening
                        // InviteFriendActivity; the other header actions use the same check.
                        if (AppPreferences.getInstance(getActivity()).isYoukeUser()) {
                            DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.loginDialog_add_friend));
                        } else {
                            Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                            intent.putExtra("from", 1);
                            startActivity(intent);
                        }
                    }
                });

        headerViews.recommendRow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppPreferences.getInstance(getActivity()).isYoukeUser()) {
                            DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.loginDialog_add_friend));
                        } else {
                            // phoneType 0 means contacts access was already agreed to: the badge
                            // is reset and the recommendation screen opens directly. Any other
                            // value asks for confirmation first.
                            if (AppPreferences.getInstance(getActivity()).getPhoneType() == 0) {
                                headerViews.recommendImage.setImageResource(R.drawable.bang_icon_friend_rcmd_default);
                                Intent intent = new Intent(getActivity(), RecmdAddressBookFriendActivity.class);
                                startActivityForResult(intent, 200);
                            } else {
                                DialogUtils.showConfirmDialog(getActivity(), getString(R.string.eduu_post_txl), new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (which == DialogAction.POSITIVE) {
                                            AppPreferences.getInstance(getActivity()).setPhoneType(0);
                                            Intent intent = new Intent(getActivity(), RecmdAddressBookFriendActivity.class);
                                            startActivityForResult(intent, 200);
                                            // After consenting, the badge count is requested again
                                            // so the header reflects the new phoneType.
                                            loadRecommendCount();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

        headerViews.zhinangtuanAddView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the verified-user ranking page in the browser.
                        SDomainResult result = SDomainResult.getCurrentDomain(getActivity());
                        SDomainInfo currentDomain = result.domainInfo;

                        // The ranking URL opens in BrowserActivity with in-page navigation enabled
                        // through setCanNav(true).
                        BrowserActivity.BrowserIntentBuilder builder = new BrowserActivity.BrowserIntentBuilder(getActivity(), ApiUrls.verifyRankListUrl());
                        builder.setCanNav(true);
                        builder.start();
                    }
                });

        loadRecommendCount();

        // Passing false makes the header non-selectable. It is added before setAdapter, which
        // older ListView versions require for header views.
        friendList.getRefreshableView().addHeaderView(headerView, null, false);
        friendList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // Resetting to 0 makes showFriends clear the adapter rather than append to it.
                    offset = 0;
                    Logger.warn("onPullDownToRefresh");
                    loadFriends(true, PAGE_SIZE, offset);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loading more
                if (!loading) {
                    Logger.warn("onPullUpToRefresh");
                    loadingMore = true;
                    // For example, offset 0 becomes 20 and items 20 to 39 are requested; if that
                    // request fails, onError sets offset back to 0.
                    offset += PAGE_SIZE;
                    loadFriends(true, PAGE_SIZE, offset);
                }
            }
        });


        friendAdapter = new FriendAdapter2(getActivity());
        // The swing-in adapter wraps friendAdapter to animate rows as they appear and is given the
        // inner ListView it animates.
        com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter animAdapter = new com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter(friendAdapter);
        animAdapter.setAbsListView(friendList.getRefreshableView());

        friendList.setAdapter(animAdapter);
        // BOTH enables the two pull directions, so both refresh handlers above can fire.
        friendList.setMode(PullToRefreshBase.Mode.BOTH);

        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is passed as the user id. Request code 200 means a RESULT_OK return
                // reloads the list through onActivityResult.
                Intent intent = PersonalHomeActivity.createIntent(getActivity(), String.valueOf(id), null);
                startActivityForResult(intent, 200);
            }
        });

        // The first page always starts from offset 0.
        loadFriends(true, PAGE_SIZE, offset);

        syncContacts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 is shared by the recommendation screen and the personal home screen, so
        // a RESULT_OK return from either reloads the list.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Logger.warn("onActivityResult getFriends");
            // The reload starts again from the first page.
            offset = 0;
            loadFriends(true, PAGE_SIZE, offset);
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        switch (event.getType()) {
            case VIEWPAGER_SCRO_EVENT:
                //当前实际是第几个页面
                Logger.warn("pos = " + event.getCode());
                // Code 1 is the page index checked here. The contacts prompt is shown only to a
                // non-guest whose phoneType is still -1, that is, one who has never answered it.
                if (event.getCode() == 1) {
                    if (!AppPreferences.getInstance(getActivity()).isYoukeUser() && AppPreferences.getInstance(getActivity()).getPhoneType() == -1) {
                        requestContactsPermission();
                    }
                }
                break;
        }
    }

    public void addFriend(String uid) {
        Logger.warn("互粉");
        if (AppPreferences.getInstance(getActivity()).isYoukeUser()) {
            // The login prompt is posted 500 ms later on a Handler rather than shown at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.loginDialog_add_friend));
                }
            }, 500);
        } else {
            // Following is skipped when uid is the current user's own uid.
            if (!AppPreferences.getInstance(getActivity()).getUser().uid.equals(uid)) {
                // 关注
                String url = ApiUrls.followEachUrl();
                RequestParams params = new RequestParams();
                params.put("uid", uid);
                ApiClient.getWithCallback(url, params, new ResponseCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        super.onSuccess(result);
                        // Any state above 0 counts as success; all other values show the failure
                        // toast.
                        if (result.state > 0)
                            Toast.makeText(getActivity(), "互粉成功", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getActivity(), "互粉失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                }, getActivity());
            }
        }
    }

    /**
     * A confirm dialog comes first. Positive asks for READ_CONTACTS through Dexter, and a grant
     * starts the contact sync, sets phoneType to 0 and refreshes the badge. A denial only shows a
     * toast, so phoneType stays at -1 and the next page switch asks again. Negative sets phoneType
     * to 1, which stops onEvent from prompting.
     */
    public void requestContactsPermission() {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.eduu_post_txl), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                switch (which) {
                    case POSITIVE:
                        com.karumi.dexter.Dexter.checkPermission(new com.karumi.dexter.listener.single.PermissionListener() {
                            @Override
                            public void onPermissionGranted(com.karumi.dexter.listener.PermissionGrantedResponse response) {
                                BackgroundTaskLauncher.startSyncContacts(getActivity());
                                AppPreferences.getInstance(getActivity()).setPhoneType(0);
                                loadRecommendCount();
                            }

                            @Override
                            public void onPermissionDenied(com.karumi.dexter.listener.PermissionDeniedResponse response) {
                                Toast.makeText(getActivity(), "没有权限无法读取通讯录", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(com.karumi.dexter.listener.PermissionRequest permission, com.karumi.dexter.PermissionToken token) {
                                // The request continues to the system dialog without showing a
                                // separate rationale.
                                token.continuePermissionRequest();
                            }
                        }, Manifest.permission.READ_CONTACTS);
                        break;
                    case NEGATIVE:
                        AppPreferences.getInstance(getActivity()).setPhoneType(1);
                        break;
                    default:

                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // A new visit begins with loadingMore cleared, so a stale pull-up cannot trigger the "no
        // more" toast.
        loadingMore = false;
        // The isRefreshFriend flag requests a reload from the first page; showFriends clears it
        // again.
        if (AppPreferences.getInstance(getActivity()).isRefreshFriend()) {
            Logger.warn("onResume isRefreshFriend");
            offset = 0;
            loadFriends(true, PAGE_SIZE, offset);
        }
        super.onResume();
    }

    private void loadRecommendCount() {
        ApiClient.getOrCacheWithCallback(ApiUrls.addressBookNewUrl(), true, new ResponseCallback<AddressBookRecmdCountResult>() {
            @Override
            public void onSuccess(AddressBookRecmdCountResult result) {
                super.onSuccess(result);
                // A positive count switches the header icon to the "has new" image, and zero or
                // below restores the default.
                if (result.result.count > 0) {
                    headerViews.recommendImage.setImageResource(R.drawable.bang_icon_friend_rcmd_hasnew);
                } else {
                    headerViews.recommendImage.setImageResource(R.drawable.bang_icon_friend_rcmd_default);
                }
            }
        }, getActivity());
    }

    private void syncContacts() {

        BangActions.setListener(new BangActions.SimpleCallback() {
            @Override
            public void onDone() {
            }
        });


    }

    public void loadFriends(final boolean cache, final int limit, final int start) {
        FriendInteractor.FriendInteractorImpl impl = new FriendInteractor.FriendInteractorImpl();
        // Fetching runs on a new thread and callbacks run on the main thread, so the Subscriber
        // may touch views directly.
        impl.getFollowFriends(limit, start)
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        loading = false;
                        friendList.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The rollback applies only if this page is still the latest one. If start
                        // 20 fails while offset is 20, offset returns to 0; if a pull-down has
                        // already reset offset to 0, nothing changes.
                        if (start > 0 && offset == start) {
                            offset -= PAGE_SIZE;
                        }
                        loading = false;
                        friendList.onRefreshComplete();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Subscriber is raw, so each emitted item is cast to FriendResult.
                        FriendResult result = (FriendResult) o;
                        deliverResult(result);
                    }

                    public void deliverResult(final FriendResult result) {
                        if (result != null) {
                            // showFriends needs an attached activity for preferences and
                            // resources, so a result that arrives while detached is stored for
                            // onAttach.
                            if (isAdded()) {
                                showFriends(result, cache);
                            } else {
                                pendingResult = result;
                                pendingRefresh = cache;
                            }
                        }
                    }
                });
    }

    //获取好友列表
    @Deprecated
    public void fetchFriends(final boolean cache) {
        // Unlike loadFriends, this path sets loading itself and builds the URL from the current
        // offset rather than from arguments.
        loading = true;
        final String url = ApiUrls.followListUrl(offset, PAGE_SIZE);
        Logger.warn("getFriends");
        // 获取列表
        ApiClient.getOrCacheWithCallback(url, cache, new ResponseCallback<FriendResult>() {
                    @Override
                    public void onSuccess(FriendResult result) {
                        if (isAdded()) {
                            showFriends(result, cache);
                        } else {
                            pendingResult = result;
                            pendingRefresh = cache;
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        loading = false;
                        friendList.onRefreshComplete();
                        super.onFailure(throwable, s);
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                        friendList.onRefreshComplete();
                        super.onFinish();
                    }
                }

                , getActivity()
        );
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Replays a result stored while the fragment was detached; showFriends clears
        // pendingResult once it has handled the list.
        if (pendingResult != null) {
            showFriends(pendingResult, pendingRefresh);
        }
    }

    //显示好友列表
    synchronized public void showFriends(final FriendResult result, boolean cache) {
        // Clearing the flag first means onResume will not reload the list again until something
        // sets it.
        AppPreferences.getInstance(getActivity()).setRefreshFriend(false);
        List<Friend> friends = result.result.list;
        if (friends != null) {
            if (offset == 0) {
                // 清空列表
                friendAdapter.clear();
                // The empty-state view is shown only when the first page has no friends.
                headerViews.noneView.setVisibility(friends.size() > 0 ? View.GONE : View.VISIBLE);
                headerViews.noneView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (AppPreferences.getInstance(getActivity()).isYoukeUser()) {
                                    DialogUtils.showNoLoginDialog(getActivity(), getString(R.string.loginDialog_add_friend));
                                } else {
                                    Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                }
                            }
                        });
            }

            // The toast replaces the append only on a pull-up page with cache true when the
            // adapter already holds totalSize or more. For example, with totalSize 35 and 35 rows
            // shown, a pull-up to offset 40 shows the toast and appends nothing.
            if (offset > 0 && cache == true && friendAdapter.getCount() >= result.result.totalSize && loadingMore == true) {
                Toast.makeText(getActivity(), R.string.has_no_more_friend, Toast.LENGTH_SHORT).show();
            } else {
                friendAdapter.addFriends(friends);

                // The followed count comes from the stored additional user info, not from this
                // page's result.
                headerViews.followedCountView.setText(String.format(getString(R.string.friend_my_followed),
                        AppPreferences.getInstance(getActivity()).getUserAdditionalInfo().follow_num));
            }
            // Reached only when the list is non-null, so a result with a null list stays pending
            // and the refresh indicator keeps running.
            pendingResult = null;
            friendList.onRefreshComplete();
            loading = false;
        }
    }

    /**
     * Holds the header's views, looked up once from the inflated header root.
     */
    static class FriendHeaderViews {
        public View recommendRow;
        public ImageView recommendImage;
        public View addButton;
        public View zhinangtuanAddView;
        public View listTitleView;
        public View noneView;

        /**
         * Although private, this field is read by FriendFragment, because an enclosing class may
         * access the private members of its nested class.
         */
        private TextView followedCountView;

        public FriendHeaderViews(View root) {
            recommendRow = root.findViewById(R.id.friendRecommend);
            recommendImage = (ImageView) root.findViewById(R.id.recommendImage);
            addButton = root.findViewById(R.id.friendAdd);
            listTitleView = root.findViewById(R.id.friendListTitle);
            noneView = root.findViewById(R.id.friendNone);

            followedCountView = (TextView) root.findViewById(R.id.tv_myFriend_num);
            // Starts with a zero count until showFriends writes the real value.
            followedCountView.setText("我关注的好友(0)");

            zhinangtuanAddView = root.findViewById(R.id.zhinangtuan_add);
        }
    }
}
