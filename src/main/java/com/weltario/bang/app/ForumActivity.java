package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadAdapter;
import com.weltario.bang.bbs.HistoryHelper;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.event.OnCollectChangeEvent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.event.RoomEventType;
import com.weltario.bang.model.Auths;
import com.weltario.bang.model.Forum;
import com.weltario.bang.model.Thread;
import com.weltario.bang.thread.TopThreadsTask;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.util.DialogHelper;
import com.weltario.bang.util.SessionHelper;
import com.weltario.bang.util.ThreadPublisher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.AppInfo;
import com.daldaza.BaseActivity;
import com.daldaza.BaseLoadingActivity;
import com.daldaza.HttpHelper;
import com.daldaza.util.LoadingDialog;
import com.evnera.develop.log.DebugLog;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.TraceLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread list for one forum. It has sort modes, a collapsible block of pinned threads, and a visit
 * history that is saved on destroy.
 */
public class ForumActivity extends BaseLoadingActivity {

    private BangHistoryList.BangHistory history;
    SessionHelper sessionHelper;

    /**
     * finishCurrent is not used. FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-activity
     * context.
     */
    public static void start(Context context, long fid, boolean finishCurrent) {
        Intent forumActivity = new Intent(context, ForumActivity.class);
        forumActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        forumActivity.putExtra("fid", fid);
        context.startActivity(forumActivity);
    }

    static void toggleMenu(ForumActivity activity) {
        if (activity.menuHolder != null) {
            activity.menuOpen = !activity.menuOpen;
            DialogHelper.toggleMenu(activity, activity.menuOpen, activity.menuHolder.menuWrapper,
                    activity.menuHolder.background, activity.menuHolder.sortGroup);
        }
    }

    /**
     * Sort types are 1 for latest reply, 2 for latest thread and 3 for digest. A known choice
     * resets paging to the first page before reloading. An unknown id keeps the current sortType
     * and skip but still reloads.
     */
    static void onSortChanged(ForumActivity activity, int checkedId) {
        if (activity.menuHolder != null) {
            if (activity.menuHolder.replyButton.getId() == checkedId) {
                activity.titleBar.setSubtitle(R.string.sort_new_reply);
                activity.sortType = 1;
                activity.skip = 0;
            } else if (activity.menuHolder.threadButton.getId() == checkedId) {
                activity.titleBar.setSubtitle(R.string.sort_new_thread);
                activity.sortType = 2;
                activity.skip = 0;
            } else if (activity.menuHolder.digestButton.getId() == checkedId) {
                activity.titleBar.setSubtitle(R.string.sort_digest);
                activity.sortType = 3;
                activity.skip = 0;
            }
            activity.getLoadingView().showLoading();
            activity.loadThreads(true);
            switch (activity.sortType) {
                case 1:
                    activity.trackEvent("Read", "sort", "lastRe");
                    break;
                case 2:
                    activity.trackEvent("Read", "sort", "lastThread");
                    break;
                case 3:
                    activity.trackEvent("Read", "sort", "star");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The message sent to the callback is the localized action name. It gets a cancel prefix when
     * level is "-1". Unknown or empty actions fall back to the literal "action".
     */
    static void manageThread(ForumActivity activity, String fid, String tid, String action, String level) {
        String actionName;
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("delete")) {
                actionName = "删除";
            } else if (action.equals("digest")) {
                actionName = "加精";
            } else if (action.equals("stick")) {
                actionName = "置顶";
            } else {
                actionName = "action";
            }
        } else {
            actionName = "action";
        }
        // level "-1" undoes the action
        String message = !TextUtils.isEmpty(level) && level.equals("-1") ? "取消" + actionName : actionName;
        RequestParams params = new RequestParams();
        params.put("fid", fid);
        params.put("tid", tid);
        params.put("action", action);
        params.put("level", level);
        DebugLog.info("fid = " + fid + " tid = " + tid + " level = " + level);
        HttpHelper.post("https://service.example/forum/thread/Manage", params,
                new ManageThreadCallback(activity, actionName, message));
    }

    Forum forum;
    List<Thread> threads = new ArrayList<Thread>();
    ThreadAdapter threadAdapter; // 主体帖子
    ThreadAdapter topAdapter;   // 置顶帖子
    PullToRefreshListView listView;

    Auths auths;

    long forumId;
    int sortType = 1;
    boolean isLoading = false;
    String forumName = "";
    String title;
    private Boolean isLinkMode = false;
    Boolean collectChanged = false;

    Boolean isFromMyBang = false;
    int position = 0;

    /**
     * The toggle needs more than one pinned thread to be useful. The container is hidden only when
     * the list is empty.
     */
    final void updateHeaderVisibility() {
        headerHolder.topToggle.setVisibility(threads.size() > 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        // The null check on threads comes after threads.size() has already been called, so it
        // cannot prevent an exception there.
        if (threads != null && threads.size() == 0 && headerHolder.topContainer != null) {
            headerHolder.topContainer.setVisibility(android.view.View.GONE);
        } else if (threads != null && threads.size() > 0 && headerHolder.topContainer != null) {
            headerHolder.topContainer.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Listeners are installed one after another on titleBar. The menu listener is set last.
     */
    @Override
    public final void initTitleBar() {
        super.initTitleBar();

        titleBar.setSubtitle(R.string.sort_new_reply);
        titleBar.setListener(new ForumCreateClickListener(this));
        titleBar.setRightIconRes(R.drawable.bang_icon_thread_create);
        ArrayList<com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem> mMenuItems = new ArrayList<com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem>();
        titleBar.setMenuItems(mMenuItems);
        titleBar.setListener(new ForumSearchClickListener(this));
        titleBar.setSecondRightIcon(R.drawable.img_search);

        titleBar.setListener(new ForumMenuClickListener(this));
    }

    protected final void loadTopThreads(long fid) {
        TopThreadsTask loader = new TopThreadsTask(this, fid);
        loader.load();
    }

    BaseActivity context;

    /**
     * The icon is cleared first so a recycled header does not show the previous forum's icon while
     * the new one loads. Memory and disk caching are turned off for this icon.
     */
    protected final void bindForumHeader(Forum forum, ForumHeaderHolder holder) {
        holder.iconView.setImageDrawable(null);
        if (!TextUtils.isEmpty(forum.icon)) {
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.bang_icon_size);
            DisplayImageOptions options = context.buildImageOptions(R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default2, iconSize, iconSize).cacheInMemory(false).cacheOnDisk(false)
                    .build();
            ImageLoader.getInstance().displayImage(forum.getIconUrl(), holder.iconView, options);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }
        holder.nameView.setText(forum.name);
        holder.memberCountView.setText(forum.memberNumber + "");
        holder.threadCountView.setText(forum.threadNumber + "");
        holder.postCountView.setText(forum.postNumber + "");

        // A followedFlag of 1 or more counts as followed. The same boolean is stored as the button
        // tag for the click handler.
        holder.setFollowed(forum.followedFlag > 0);

        holder.followButton.setTag(forum.followedFlag > 0);
        holder.followButton.setOnClickListener(new FollowClickListener(this, holder, forum));
        holder.headerView.setOnClickListener(new ForumHeaderClickListener(this));
    }

    /**
     * skip is the paging offset with a page size of 20. For example, skip=0 and sortType=1 asks
     * for the first 20 threads sorted by latest reply.
     */
    protected final void loadThreads(boolean withCache) {
        isLoading = true;
        String loadUrl = String.format("https://service.example/forum/thread/list?fid=%1$d&type=%2$d&skip=%3$d&psize=20&cache=5", forumId, sortType,
                skip)
                + "&v=4.02";
        // The built strings are discarded, and TraceLog.debug takes no argument, so nothing from
        // them is logged.
        new StringBuilder("版块 code------------>").append(AppInfo.getCode()).toString();
        TraceLog.debug();
        new StringBuilder("版块Url------------>").append(loadUrl).toString();
        TraceLog.debug();
        HttpHelper.get(loadUrl, withCache, new ThreadListCallback(this), this);
    }

    /**
     * Must run after each load so that more loads are accepted and the spinner goes away.
     */
    public final void onRefreshDone(boolean success) {
        listView.onRefreshComplete();
        isLoading = false;
        loadingView.hideLoading();
    }

    protected final void setupList() {
        new StringBuilder("mTopAdapter size--->").append(topAdapter.getCount()).toString();
        TraceLog.error();
        headerHolder.topListView.setAdapter(topAdapter);
        headerHolder.topToggle.setOnClickListener(new TopToggleClickListener(this));
        headerHolder.topListView.setOnItemClickListener(new ListItemClickHandler(this));
        headerHolder.topListView.setOnItemLongClickListener(new ThreadLongClickListener(this));
        updateHeaderVisibility();
        updateTopToggle();
    }

    ForumHeaderHolder headerHolder;

    /**
     * A positive stored setting keyed by the forum id means collapsed, showing only the first
     * pinned thread. threads.get(0) throws if the list is empty while collapsed.
     */
    protected final void updateTopToggle() {
        topAdapter.clearItems();
        // 收起
        if (getIntSetting("" + forumId) > 0) {
            topAdapter.addItem(threads.get(0));
            headerHolder.topToggleText.setText("更多置顶帖子");
            headerHolder.topToggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bang_icon_thread_top_closed, 0);
        } else { // 放开所有置顶
            topAdapter.addItems(threads);
            headerHolder.topToggleText.setText("收起");
            headerHolder.topToggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bang_icon_thread_top_opened, 0);
        }
    }

    ForumMenuHolder menuHolder;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request code and the result code are 2013.
        if (requestCode == 2013 && resultCode == 2013) {
            loadThreads(true);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        context = this;
        setContentView(R.layout.activity_forum);
        Intent intent = getIntent();
        if (intent != null) {
            forumId = intent.getLongExtra("fid", 0);

            isFromMyBang = intent.getBooleanExtra("isfrommybang", false);
            position = intent.getIntExtra("position", 0);

            isLinkMode = intent.getBooleanExtra("is_link", false);
            if (isLinkMode) {
                // Link mode starts at the skip offset given in the intent. Otherwise the forum
                // name comes from the intent.
                skip = intent.getIntExtra("skip", 0);
            } else {
                forumName = intent.getStringExtra("name");
            }
        }

        initTitleBar();
        getWindowManager().getDefaultDisplay();
        loadingView = getLoadingView();

        menuHolder = new ForumMenuHolder(findViewById(R.id.flMenuWrapper));

        menuHolder.replyButton.setText("最新回复");
        menuHolder.replyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bang_menu_item_forum_reply, 0, 0);
        menuHolder.threadButton.setText("最新发帖");
        menuHolder.threadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bang_menu_item_forum_thread, 0, 0);
        menuHolder.digestButton.setText("精华帖");
        menuHolder.digestButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bang_menu_item_forum_digest, 0, 0);
        menuHolder.replyButton.setChecked(true);
        menuHolder.background.setOnClickListener(new MenuCheckListener(this));
        menuHolder.sortGroup.setOnCheckedChangeListener(new SortCheckListener(this));

        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        // Pull-to-refresh is off from the start, presumably enabled once data arrives.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        threadAdapter = new ThreadAdapter(this);
        topAdapter = new ThreadAdapter(this, R.layout.list_thread_top_item);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.getRefreshableView().setOnItemLongClickListener(new ListLongClickListener(this));
        listView.setOnItemClickListener(new ListItemClickListener(this));

        loadingView.showLoading();
        String url = String.format("https://service.example/forum/forum/info?fid=%1$d&cache=5", forumId);
        new StringBuilder("版块 getForum------------>").append(url).toString();
        DebugLog.debug();
        HttpHelper.get(
                url,
                false, new ForumInfoCallback(this), this);
        sessionHelper = new SessionHelper();
        history = new BangHistoryList.BangHistory();
        history.id = forumId;
        // Registration here is balanced by unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // A forum id of 0, the default when "fid" is missing, is not recorded in history.
        if (history.id > 0) {
            HistoryHelper.save(appContext, history, username);
        }
        // Event posting is wrapped so a failure cannot stop unregister and super.onDestroy from
        // running.
        try {
            EventBus.getDefault().post(new PushEvent(RoomEventType.RECENT_BANG_CHANGE_EVENT, false));
            if (collectChanged) {
                OnCollectChangeEvent event = new OnCollectChangeEvent();
                event.changed = true;
                Bundle data = new Bundle();
                data.putSerializable("OnCollectChangeEvent", event);
                EventBus.getDefault().post(new PushEvent(RoomEventType.COllECTCHCNGE_EVENT, data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * For a praise on the first floor, which is the thread itself, the matching thread's praise
     * count is updated in place and the list is refreshed.
     */
    @Subscribe
    public void onEvent(PushEvent pushEvent) {
        switch (pushEvent.getType()) {
            case PRAISE_EVENT:
                Bundle data = pushEvent.getData();
                ThreadPost threadPost = (ThreadPost) data.getSerializable(ThreadPost.class.getSimpleName());
                if (threadPost.floor == 1) {
                    for (int i = 0; i < threadAdapter.getCount(); i++) {
                        if (threadAdapter.getItemId(i) == threadPost.threadId) {
                            Thread p = threadAdapter.getThread(i);
                            p.praisenum = threadPost.praisenum;
                        }
                    }
                    threadAdapter.notifyDataSetChanged();
                }
                break;
            // When the city changes, the forum info is reloaded and the cache is allowed.
            case CITY_CHANGE_EVENT: {
                String loadUrl = String.format("https://service.example/forum/forum/info?fid=%1$d&cache=5", forumId);
                HttpHelper.get(
                        loadUrl,
                        true, new CityChangeCallback(this), this);
            }
            break;
            case NEWLOGIN_FOR_SEEUSER_EVENT:
                loadThreads(true);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(ThreadPublisher.RefreshForumThreadEvent event) {
        DebugLog.info("RefreshForumThreadEvent");
        // Only events for this forum reset paging and reload the list.
        if (event.forumId == forumId) {
            skip = 0;
            loadThreads(true);
        }
    }

    int skip;
    String lastSearch;
    LoadingDialog loadingView;
    String[] sortLabels = new String[3];
    Boolean menuOpen = false;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
