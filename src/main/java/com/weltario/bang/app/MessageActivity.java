/*
 * Shows the user's message center: a pull-to-refresh list of private-message conversations under a
 * header of notice rows for system, group and school notices. loadMessages checks login, then zips
 * the group-notice feed with the first page of private messages; the feed fills the shared
 * groupNoticeItem before showMainItem rebuilds the header and fills the list. loadMore appends
 * later pages at offset loadedCount, and isLoading keeps pull gestures from starting a second
 * request while one is running. Deletion, pull-down and returns from screens started with request
 * code 101 each adjust or reset loadedCount so the next page offset matches what the adapter
 * holds. Every Rx request is kept in subscriptions and dropped in onDestroy.
 */
package com.weltario.bang.app;

import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.MessageListAdapter;
import com.weltario.bang.adapter.SwipeDeleteAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.MyMessageInteractor;
import com.weltario.bang.model.MessageItem;
import com.weltario.bang.model.MessageMainItem;
import com.weltario.bang.model.Result;
import com.weltario.bang.msgnotify.GroupMsgActivity;
import com.weltario.bang.msgnotify.SchoolMsgActivity;
import com.weltario.bang.msgnotify.SystemNotifyActivity;
import com.weltario.bang.msgnotify.model.XmppGroupMsgManager;
import com.weltario.bang.service.BackgroundTaskLauncher;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.NotificationHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.net.ApiCodeException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MessageActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Public and static so code outside this instance can ask whether the screen exists; set at
     * the end of onCreate and cleared first in onDestroy.
     */
    public static Boolean isActive = false;
    private PullToRefreshListView listView;
    /**
     * Outermost adapter: the swipe-to-delete wrapper around the two animation adapters, which in
     * turn wrap adapter; delete positions it reports are used directly as indexes into adapter.
     */
    private SwipeDeleteAdapter listAdapter;
    private MessageListAdapter adapter;

    /**
     * Holds the notice rows, added as a list header so they scroll with the conversations and are
     * rebuilt only on first-page loads.
     */
    public HeaderViewHolder headerHolder;
    protected CompositeSubscription subscriptions;

    private MyMessageInteractor.MyMessageApi interactor;
    /**
     * Recreated on every loadMessages with the default intro and zero unread, then filled in from
     * the group feed before showMainItem places it in the header.
     */
    private MessageItem groupNoticeItem;

    /**
     * Offset of the next private-message page; 0 means first page, which also rebuilds the header
     * and clears the list. After a page it becomes the adapter count, e.g. 20 rows then another 20
     * gives 40.
     */
    private int loadedCount = 0;
    private int pageSize = 20;
    /**
     * True from the start of a load until its page is shown or it fails; pull gestures are ignored
     * while it is set.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initTitle();
        // Must run before loadMessages, because it creates subscriptions and the adapter that the
        // load callbacks use.
        initListView();

        // Created before loadMessages, whose zipped requests call it.
        interactor = new MyMessageInteractor.MyMessageImpl();
        loadMessages();

        // Hidden again by finishRefresh when the first load answers or fails.
        getPresenter().showLoading();

        isActive = true;

        // Clears the pending message notification, since the user is now looking at the messages.
        NotificationHelper.cancelMessageNotice(this);

        trackScreen("个人中心_我的消息");
    }

    @Override
    public void onPause () {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Starts the background task that updates the shortcut badge each time the screen stops.
        BackgroundTaskLauncher.startUpdateShortcutBadge(this);
    }

    private void initListView () {
        // Created here rather than in onCreate; every later request adds itself to this set.
        subscriptions = new CompositeSubscription();

        headerHolder = new HeaderViewHolder(getLayoutInflater().inflate(R.layout.layout_notice_header, null));

        listView = (PullToRefreshListView) findViewById (android.R.id.list);
        listView.setShowIndicator(false);
        // BOTH enables pull-down to reload from the first page and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added to the inner ListView before any adapter is set, which older
        // ListView versions require.
        listView.getRefreshableView().addHeaderView(headerHolder.container);

        adapter = new MessageListAdapter(this);

        ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(
                new SwingBottomInAnimationAdapter(adapter));
        // The animation adapters need the inner ListView to run their item animations.
        animAdapter.setAbsListView(listView.getRefreshableView());

        listAdapter = new SwipeDeleteAdapter(this, animAdapter, new SwipeDeleteAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                deleteMessage(position);
            }
        });
        // The swipe wrapper also needs the inner ListView to track swipe gestures on its rows.
        listAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // Resetting the offset makes loadMessages fetch the first page, which rebuilds
                    // the header and replaces the list.
                    loadedCount = 0;
                    loadMessages();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // Appends the page at the current loadedCount without touching the header.
                    loadMore(true);
                }
            }
        });
    }

    private void deleteMessage (final int position) {
        // A non-numeric fuid throws here, before any request is made.
        final int fromUid = Integer.parseInt(adapter.getMessageAt(position).fuid);

        Subscriber<Result> observer = new Subscriber<Result>() {
            @Override
            public void onStart () {
                // onStart runs on the subscribing thread when subscribe is called, so the spinner
                // appears before the request starts.
                getPresenter().showLoading();
            }

            @Override
            public void onCompleted() {
                getPresenter().hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                getPresenter().hideLoading();
                Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Result result) {
                handleDeleteResult(result);
            }

            public void handleDeleteResult(Result result) {
                // A positive state counts as success; only then is the row removed at the position
                // captured when the swipe happened.
                if (result.state > 0) {
                    adapter.removeMessage(position);
                    // Keeps the page offset in line with the shorter server list: with 40 loaded,
                    // one deletion makes the next page start at 39; the floor is 0.
                    if (loadedCount > 0) loadedCount--;
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

        };

        // The delete request runs on the IO scheduler and its results come back on the main thread
        // for the adapter and toasts.
        subscriptions.add(interactor.deletePrivateMessage2(fromUid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer));
    }

    /**
     * Builds the local group-notice row; its flag sends clicks to GroupMsgActivity, unread stays
     * "0" until updateUnreadCount runs, and an empty intro is replaced with a resource string.
     */
    private MessageItem createGroupNoticeItem (String intro) {
        MessageItem item = new MessageItem();
        item.ctime = "" + System.currentTimeMillis();
        item.flag = "groupnotice";
        item.unread = "0";
        item.flagname = getString(R.string.group_notice_title);
        item.intro = TextUtils.isEmpty(intro) ? getString(R.string.group_notice_intro_null) : intro;

        return item;
    }

    /**
     * Rebuilds the header rows from items; a null or empty list returns early and leaves the old
     * rows in place. Any exception, such as a null flag, ends the rebuild through the outer catch,
     * and the rows added before it stay.
     */
    private void addMessageItems (List<MessageItem> items) {
        try {
            if (items != null && items.size() > 0 && headerHolder != null) {
                headerHolder.container.removeAllViews();

                for (int i = 0; i < items.size(); i++) {
                    MessageItem item = items.get(i);
                    final ItemViewHolder holder = new ItemViewHolder(getLayoutInflater().inflate(R.layout.activity_message_item, null));

                    headerHolder.container.addView(holder.itemView);
                    // The tag carries the item to the click listener, which reads it back from the
                    // view.
                    holder.itemView.setTag(item);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageItem item = (MessageItem) v.getTag();
                            if (item != null) {
                                // Each branch shows the no-new icon and hides the badge at once,
                                // before opening the matching notice screen.
                                if (!TextUtils.isEmpty(item.flag) && item.flag.equals("notice")) {
                                    holder.avatarView.setImageResource(R.drawable.bang_icon_notice_null);
                                    holder.statusView.setVisibility(View.GONE);
                                    startActivity(new Intent(MessageActivity.this, SystemNotifyActivity.class));
                                } else if (!TextUtils.isEmpty(item.flag) && item.flag.equals("groupnotice")){
                                    holder.avatarView.setImageResource(R.drawable.bang_icon_group_notice);
                                    holder.statusView.setVisibility(View.GONE);
                                    // Request code 101 makes a RESULT_OK return reload the whole
                                    // screen through onActivityResult.
                                    startActivityForResult(new Intent(MessageActivity.this, GroupMsgActivity.class), 101);
                                } else if (!TextUtils.isEmpty(item.flag) && item.flag.equals("snotice")){
                                    holder.avatarView.setImageResource(R.drawable.bang_icon_school_notice);
                                    holder.statusView.setVisibility(View.GONE);
                                    SchoolMsgActivity.start(MessageActivity.this);
                                }
                            }
                        }
                    });

                    // Only the three notice flags get a name, an intro rendered as HTML, and an
                    // avatar; other rows keep the layout's defaults but still get the unread badge
                    // below.
                    if (!TextUtils.isEmpty(item.flag.trim()) && (item.flag.trim().equals("notice") || item.flag.trim().equals("groupnotice") || item.flag.trim().equals("snotice"))) {
                        holder.nameView.setText(item.flagname);
                        holder.contentView.setText(Html.fromHtml(item.intro));
                        // A 40-pixel spacer follows the last row, and only when that last row is
                        // one of the three notice flags.
                        if (i == items.size() - 1) {
                            TextView footerView = new TextView(this);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
                            footerView.setLayoutParams(params);

                            headerHolder.container.addView(footerView);
                        }

                        // The icon is chosen by display name, not by flag: a positive unread count
                        // picks the "new" variant, and a name matching none of the three keeps the
                        // default icon.
                        if (Integer.parseInt(item.unread) > 0) {
                            if (item.flagname.equals("帮通知")) {
                                holder.avatarView.setImageResource(R.drawable.bang_icon_notice_new);
                            }else if (item.flagname.equals("群组通知")) {
                                holder.avatarView.setImageResource(R.drawable.bang_icon_group_notice_new);
                            }else if (item.flagname.equals("升学宝通知")) {
                                holder.avatarView.setImageResource(R.drawable.bang_icon_school_notice_new);
                            }
                        } else {
                            if (item.flagname.equals("帮通知")) {
                                holder.avatarView.setImageResource(R.drawable.bang_icon_notice_null);
                            }else if (item.flagname.equals("群组通知")) {
                                holder.avatarView.setImageResource(R.drawable.bang_icon_group_notice);
                            }else if (item.flagname.equals("升学宝通知")) {
                                holder.avatarView.setImageResource(R.drawable.bang_icon_school_notice);
                            }
                        }
                    }

                    // For the three notice flags, a non-numeric unread already fails at the icon
                    // check and ends the rebuild in the outer catch; this inner catch covers the
                    // remaining rows. unread "3" shows the badge with 3 and its suffix text.
                    try {
                        if (Integer.parseInt(item.unread) > 0) {
                            holder.statusView.setVisibility(View.VISIBLE);
                            holder.statusView.setText(item.unread + "条新消息");
                        } else
                            holder.statusView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMessages () {
        // Cleared in onError or once handleResult shows the page.
        isLoading = true;
        // Reset before the requests so a missing or failed group feed leaves the default intro and
        // a zero count.
        groupNoticeItem = createGroupNoticeItem("");

        // Emits true when the login check passes; otherwise it sends ApiCodeException(1), which
        // skips both requests and goes straight to onError.
        Observable<Boolean> preparedNotice = Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber sub) {
                            emitLoginState(sub);
                        }

                        public void emitLoginState(Subscriber<? super Boolean> sub) {
                            if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(MessageActivity.this.self)) {
                                sub.onNext(true);
                            } else {
                                sub.onError(new ApiCodeException(1));
                            }
                        }
                    });

        // flatMap starts the two requests only after the login check succeeds; zip pairs the first
        // value of each.
        Observable<Pair<XmppGroupMsgManager, MessageMainItem>> resultObservable = preparedNotice.flatMap(new Func1<Boolean, Observable<Pair<XmppGroupMsgManager, MessageMainItem>>>() {
            @Override
            public Observable<Pair<XmppGroupMsgManager, MessageMainItem>> call(Boolean loggin) {
                return zipMessages(loggin);
            }

            public Observable<Pair<XmppGroupMsgManager, MessageMainItem>> zipMessages(Boolean loggin) {
                return Observable.zip(interactor.getGroupMessageNotice(),
                        interactor.getPrivateMessageList2(pageSize, loadedCount),
                        new Func2<XmppGroupMsgManager, MessageMainItem, Pair<XmppGroupMsgManager, MessageMainItem>>() {
                            @Override
                            public Pair<XmppGroupMsgManager, MessageMainItem> call(XmppGroupMsgManager person, MessageMainItem course) {
                                // first is the group-notice feed and second is the private-message
                                // page, as handleResult reads them.
                                return new Pair<XmppGroupMsgManager, MessageMainItem>(person, course);
                            }
                        });
            }
        });


        // The login check and the subscription to the requests run on a new thread, and results
        // are delivered on the main thread.
        subscriptions.add(resultObservable
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.newThread())
                        .subscribe(new Observer<Pair<XmppGroupMsgManager, MessageMainItem>>() {
                            @Override
                            public void onCompleted() {
                                finishRefresh();
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                finishRefresh();
                                isLoading = false;

                                // The empty state appears only when neither a conversation nor a
                                // header row is on screen.
                                if (adapter.getCount() == 0 && headerHolder != null && headerHolder.container.getChildCount() == 0)
                                    showEmptyView();
                            }

                            @Override
                            public void onNext(Pair<XmppGroupMsgManager, MessageMainItem> messageData) {
                                handleResult(messageData);
                            }

                            public void handleResult(Pair<XmppGroupMsgManager, MessageMainItem> messageData) {
                                finishRefresh();
                                isLoading = false;

                                // Every successful load posts MINE_MSG_NUM_EVENT on the default
                                // EventBus.
                                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MINE_MSG_NUM_EVENT, false));

                                if (messageData.first != null) {
                                    try {
                                        // The intro comes from the feed's first entry; an empty
                                        // list throws here and is caught, and because the count is
                                        // computed after it, that count is skipped too and stays
                                        // "0".
                                        updateGroupIntro(messageData.first.res.list.get(0));
                                        updateUnreadCount(messageData.first);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Runs after the group item has been updated, because showMainItem
                                // is what adds groupNoticeItem to the header.
                                if (messageData.second != null) {
                                    showMainItem(messageData.second);
                                }
                            }
                        }));
    }

    /**
     * Stops the pull indicator and hides the spinner; both onNext and onCompleted call it.
     */
    private void finishRefresh() {
        listView.onRefreshComplete();
        getPresenter().hideLoading();
    }

    /**
     * Appends the page starting at loadedCount. isLoading is set here and cleared once the page
     * is shown or the request fails.
     */
    private void loadMore(boolean showLoading) {
        isLoading = true;
        if (interactor != null) {
            // Fetches only the private-message page at loadedCount, with no login check and no
            // group feed.
            subscriptions.add(interactor.getPrivateMessageList2(pageSize, loadedCount)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<MessageMainItem>() {
                        @Override
                        public void onCompleted() {
                            finishRefresh();
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishRefresh();
                            e.printStackTrace();
                            isLoading = false;

                            if (adapter.getCount() == 0 && headerHolder != null && headerHolder.container.getChildCount() == 0)
                                showEmptyView();
                        }

                        @Override
                        public void onNext(MessageMainItem item) {
                            handleMainItem(item);
                        }

                        public void handleMainItem(MessageMainItem item) {
                            // isLoading is cleared inside showMainItem, not here.
                            finishRefresh();
                            showMainItem(item);
                        }
                    }));
        }
    }

    private void showMainItem(MessageMainItem item) {
        // The header is rebuilt only for the first page and only when otherlist is present; rows
        // come in the order notice, group, school, and the group row is always included.
        if (loadedCount == 0 && item != null && item.res != null && item.res.otherlist != null) {
            List<MessageItem> items = new ArrayList<MessageItem>();
            if (item.res.otherlist.notice != null)
                items.add(item.res.otherlist.notice);

            items.add(groupNoticeItem);

            if (item.res.otherlist.snotice != null)
                items.add(item.res.otherlist.snotice);

            addMessageItems(items);
        }

        if (this.loadedCount == 0) {
            // Clearing on the first page makes a refresh replace the list instead of appending to
            // it.
            adapter.clearMessages();
        }

        if (item != null && item.res != null && item.res.list != null) {
            // An empty page shows the empty state only when no notice row is present either.
            if (item.res.list.size() == 0) {  //无数据 返回bang_bg_empty页面
                if (headerHolder == null || headerHolder.container.getChildCount() == 0)
                    getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            } else {
                adapter.addMessages(item.res.list);
                // The offset follows the adapter count: a first page of 20 gives 20, and a later
                // page of 7 makes it 27.
                this.loadedCount = adapter.getCount();
            }
        }

        isLoading = false;

        // Goes through showEmptyView, so the empty state appears 300 ms later.
        if (adapter.getCount() == 0 && headerHolder != null && headerHolder.container.getChildCount() == 0)
            showEmptyView();

        // Shows the no-more-messages toast when rows are on screen but the page came back empty or
        // without a list, for example after pulling up past the last page.
        if (adapter.getCount() > 0 && item != null && item.res != null && (item.res.list == null ||
                item.res.list.size() == 0))
            Toast.makeText(this, "没有更多私信了", Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts feed entries whose operate_status is 1, e.g. statuses 1, 0, 1 give "2"; it is stored
     * as a string because addMessageItems parses unread.
     */
    private void updateUnreadCount(XmppGroupMsgManager message) {
        int unreadCount = 0;
        for (int i = 0; i < message.res.list.size(); i++) {
            XmppGroupMsgManager.XmppGroupMsgItem item = message.res.list.get(i);
            if (item.operate_status == 1)
                unreadCount += 1;
        }

        groupNoticeItem.unread = "" + unreadCount;
    }

    /**
     * Builds the group row's preview from the first feed entry according to message_type 1 to 8,
     * using the group's natural_name and often the publisher's name; any other type leaves the
     * default intro.
     */
    private void updateGroupIntro(XmppGroupMsgManager.XmppGroupMsgItem msg) {
        switch (msg.message_type) {
            case 1:

                groupNoticeItem.intro = msg.publish_user_name + "申请加入【" + msg.natural_name + "】";
                break;

            case 2:
                groupNoticeItem.intro = "我成功加入【" + msg.natural_name + "】";

                break;

            case 3:
                groupNoticeItem.intro = msg.publish_user_name + "拒绝加入【" + msg.natural_name + "】";

                break;

            case 4:
                groupNoticeItem.intro = msg.publish_user_name + "主动退出【" + msg.natural_name + "】";

                break;

            case 5:

                String pre = "你被强制踢出";
                groupNoticeItem.intro = pre + "【" + msg.natural_name + "】";
                break;

            case 6:

                groupNoticeItem.intro = msg.publish_user_name + "邀请你加入【" + msg.natural_name + "】";
                break;

            case 7:

                String str = "已被群主" + msg.publish_user_name + "解散";

                groupNoticeItem.intro = msg.natural_name + str;
                break;

            case 8:
                groupNoticeItem.intro = "您解散了群 【" + msg.natural_name + "】";
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with the analytics onPause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.title_message, 0);
        // The right button opens the send-message screen.
        appTitle.setRightTextRes(R.string.message_send_title);

        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));

        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }
        });

        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(final View view) {
                // When isYoukeUser reports true, a login prompt is shown instead of the send
                // screen.
                if (AppPreferences.getInstance(MessageActivity.this).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(MessageActivity.this, getString(R.string.info_see_user_no_login));
                } else {
                    // The button stays disabled for 1000 ms so a second quick tap cannot start
                    // another send screen.
                    view.setEnabled(false);
                    Intent intent = new Intent(MessageActivity.this, SendMessageActivity.class);
                    // Uses request code 101, so a RESULT_OK return reloads the list.
                    startActivityForResult(intent, 101);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 1000);
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the parent's adapter, whose positions include the header views, rather
        // than indexing adapter directly.
        MessageItem item = (MessageItem) parent.getAdapter().getItem(position);

        try {
            // The chat opens only when the network is connected; otherwise a toast is shown. An
            // exception such as a missing user on the item is caught, and nothing opens.
            if (DensityUtil.isNetworkConnected(this) && item != null) {
                PrivateMessageActivity.PrivateMessageParams params = new PrivateMessageActivity.PrivateMessageParams(
                        self,
                        item.fuid,
                        item.user.uname);
                // Request code 101 again: returning with RESULT_OK reloads the list.
                startActivityForResult(params.createIntent(), 101);
            } else
                Toast.makeText(this, "网络无连接", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 is shared by the group-notice, send and chat screens; any of them returning
        // RESULT_OK resets the offset to the first page and puts the list into its refreshing
        // state.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            loadedCount = 0;
            listView.setRefreshing();
        }
    }

    public void showEmptyView() {
        // The Handler is created on the calling thread, which is the main thread in every call
        // shown, and it shows the empty page after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            // After the screen finishes, if no BangActivity instance exists and the stored uid is
            // not "0", it opens BangActivity when isMobUser is true and CompleteInfoActivity
            // otherwise; exceptions from the preference lookups are caught.
            if (BangActivity.getInstance() == null && !AppPreferences.getInstance(MessageActivity.this).getUser().uid.equals("0")) {
                if (AppPreferences.getInstance(MessageActivity.this).isMobUser()) {
                    BangApplication.getInstance().openActivity(MessageActivity.this, BangActivity.class);
                } else {
                    BangApplication.getInstance().openActivity(MessageActivity.this, CompleteInfoActivity.class);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        isActive = false;

        super.onDestroy();

        // Unsubscribing drops pending requests so their callbacks no longer reach this destroyed
        // screen's views.
        if (subscriptions != null)
            subscriptions.unsubscribe();
    }

    /**
     * Holds the views of one header notice row, looked up once when the row is inflated.
     */
    static class ItemViewHolder {
        public View itemView;
        public TextView timeView;
        public TextView nameView;
        public TextView contentView;
        public ImageView avatarView;
        public TextView statusView;

        public ItemViewHolder(View view) {
            itemView = view;

            timeView = (TextView) view.findViewById(R.id.tvTime);
            nameView = (TextView) view.findViewById(R.id.tvName);
            contentView = (TextView) view.findViewById(R.id.tvMessageContent);
            avatarView = (ImageView) view.findViewById(R.id.imgUserIcon);
            statusView = (TextView) view.findViewById(R.id.tvStatus);
        }
    }

    static class HeaderViewHolder {
        public ViewGroup container;

        public HeaderViewHolder(View view) {
            // The header layout's root must be a ViewGroup, or this cast throws.
            this.container = (ViewGroup) view;
        }
    }
}
