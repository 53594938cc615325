/*
 * Shows one forum: a header with its stats and follow button, a collapsible list of pinned threads
 * inside that header, and a paged list of the other threads. onCreate only requests the forum
 * info, and its callback adds the header, then loads the pinned threads and the first page. Pinned
 * threads (topOrder above 0) reach topAdapter through the threads field, the rest go to
 * threadAdapter, and skip counts the entries read so far for the current sort. Sort changes,
 * pull-down, manage actions and several EventBus events reset skip to 0 and reload. onDestroy
 * records the forum in history and posts change events.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.bbs.BangHistoryStore;
import com.weltario.bang.bbs.model.ForumThreadListResult;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.event.CollectChangeEvent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.model.Auths;
import com.weltario.bang.model.Bang;
import com.weltario.bang.model.Forum;
import com.weltario.bang.model.ForumResult;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.Thread;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ThreadPublisher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.http.JsonResponseHandler;
import com.daldaza.presenter.ActivityPresenter;
import com.daldaza.widget.AppTitle;
import com.loopj.android.http.RequestParams;
import com.zentania.android.util.ApiUrls;
import com.evnera.develop.log.DebugLog;
import com.umeng.analytics.MobclickAgent;
import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ForumActivity extends BaseActivity {

    /**
     * Only its id is set, in onCreate; onDestroy records it when that id is positive.
     */
    private BangHistoryList.BangHistory history;

    /**
     * Opens the forum in a new task with the id under the fid extra.
     */
    public static void start(Context context, long fid, boolean finishCurrent) {
        Intent forumActivity = new Intent(context, ForumActivity.class);
        forumActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        forumActivity.putExtra("fid", fid);
        context.startActivity(forumActivity);
    }

    /**
     * Flips menuOpen and animates the sort menu to the new state; before menuHolder exists it does
     * nothing.
     */
    static void toggleMenu(ForumActivity activity) {
        if (activity.menuHolder != null) {
            activity.menuOpen = !activity.menuOpen;
            CommonUiUtil.animateMenus(activity, activity.menuOpen, activity.menuHolder.menuWrapper,
                    activity.menuHolder.background, activity.menuHolder.sortGroup);
        }
    }

    /**
     * Maps the checked radio button to a sort type (reply 1, thread 2, digest 3), resets paging
     * and reloads. An id that matches none keeps the old type and skip but still reloads.
     */
    static void onSortChanged(ForumActivity activity, int checkedId) {
        if (activity.menuHolder != null) {
            if (activity.menuHolder.replyButton.getId() == checkedId) {
                activity.setSubtitle(R.string.sort_new_reply);
                activity.sortType = 1;
                activity.skip = 0;
            } else if (activity.menuHolder.threadButton.getId() == checkedId) {
                activity.setSubtitle(R.string.sort_new_thread);
                activity.sortType = 2;
                activity.skip = 0;
            } else if (activity.menuHolder.digestButton.getId() == checkedId) {
                activity.setSubtitle(R.string.sort_digest);
                activity.sortType = 3;
                activity.skip = 0;
            }
            activity.getPresenter().showLoading();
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
     * Builds the toast text from the action and level: a known action gets its own word, and an
     * unknown or empty action uses the literal "action". E.g. digest with level -1 gives the undo
     * prefix followed by the digest word. The request posts fid, tid, action and level as given.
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
        // The callback shows the result and reloads from the first page on success.
        ApiClient.post(ApiUrls.threadManageUrl(), params,
                new ManageThreadCallback(activity, actionName, message));
    }

    Forum forum;
    /**
     * Holds only the pinned threads from the last TopThreadsTask; the main list lives in
     * threadAdapter.
     */
    List<Thread> threads = new ArrayList<Thread>();
    ThreadAdapter threadAdapter; // 主体帖子
    ThreadAdapter topAdapter;   // 置顶帖子
    PullToRefreshListView listView;

    /**
     * Replaced by each successful page load.
     */
    Auths auths;

    long forumId;
    /**
     * 1 newest reply, 2 newest thread, 3 digest, as set by onSortChanged; sent as the type
     * parameter of the list URL.
     */
    int sortType = 1;
    /**
     * True from loadThreads until onRefreshDone; pull-up starts no load while it is set.
     */
    boolean isLoading = false;
    String forumName = "";
    String title;
    /**
     * In link mode the start offset comes from the skip extra and the name extra is not read.
     */
    private Boolean isLinkMode = false;
    /**
     * Set after a follow or unfollow succeeds; onDestroy then posts a collect change event.
     */
    Boolean collectChanged = false;

    Boolean isFromMyBang = false;
    int position = 0;

    final void updateHeaderVisibility() {
        // The toggle shows only with two or more pinned threads, and the container with at least
        // one. E.g. one pinned thread: toggle gone, container visible.
        headerHolder.topToggle.setVisibility(threads.size() > 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        if (threads != null && threads.size() == 0 && headerHolder.topContainer != null) {
            headerHolder.topContainer.setVisibility(android.view.View.GONE);
        } else if (threads != null && threads.size() > 0 && headerHolder.topContainer != null) {
            headerHolder.topContainer.setVisibility(android.view.View.VISIBLE);
        }
    }

    public final void initTitleBar() {
        initTitle();

        // Sets the label for sort type 1 before any data loads, to match the initial sortType.
        setSubtitle(R.string.sort_new_reply);
        appTitle.setOnRightClickListener(new ForumCreateClickListener(this));
        appTitle.setRightIconRes(R.drawable.bang_icon_thread_create);
        appTitle.setSecondRightListener(new ForumSearchClickListener(this));
        appTitle.setSecondRightIcon(R.drawable.img_search);

        // A tap on the title opens or closes the sort menu.
        appTitle.setTitleClickListener(new ForumMenuClickListener(this));
    }

    /** The title bar shows the forum name with the current sort mode after it. */
    final void setSubtitle(int sortRes) {
        // Kept in sortLabel so that ForumInfoCallback can rebuild the title once the forum name
        // arrives.
        sortLabel = getString(sortRes);
        // A missing name extra leaves forumName null, which shows as empty before the separator.
        appTitle.setTitleTextAndIcon((forumName == null ? "" : forumName) + " · " + sortLabel, 0);
    }

    String sortLabel = "";

    protected final void loadTopThreads(long fid) {
        // The handler sends its own request and handles the reply itself.
        TopThreadsTask loader = new TopThreadsTask(this, fid);
        loader.load();
    }

    /**
     * Set to this in onCreate; bindForumHeader uses it for resources and image options, so the
     * header can only be bound after onCreate.
     */
    BaseActivity context;

    protected final void bindForumHeader(Forum forum, ForumHeaderHolder holder) {
        // The old icon is cleared first. With an icon URL the image loader fills the view without
        // memory or disk cache; otherwise a default background is set.
        holder.iconView.setImageDrawable(null);
        if (!TextUtils.isEmpty(forum.icon)) {
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.bang_icon_size);
            DisplayImageOptions options = context.buildAvatarDisplayOptions(R.drawable.bang_icon_bang_default,
                    R.drawable.bang_icon_bang_default2, iconSize, iconSize).cacheInMemory(false).cacheOnDisk(false)
                    .build();
            ImageLoader.getInstance().displayImage(forum.getIconUrl(), holder.iconView, options);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.bang_icon_bang_default2);
        }
        holder.nameView.setText(forum.name);
        // Appending an empty string makes these CharSequence calls; the int alone would be taken
        // as a string resource id.
        holder.memberCountView.setText(forum.memberNumber + "");
        holder.threadCountView.setText(forum.threadNumber + "");
        holder.postCountView.setText(forum.postNumber + "");

        holder.setFollowed(forum.followedFlag > 0);

        // The follow state is kept both as the button text and as a Boolean tag, and
        // FollowClickListener reads the tag.
        holder.followButton.setTag(forum.followedFlag > 0);
        holder.followButton.setOnClickListener(new FollowClickListener(this, holder, forum));
        holder.headerView.setOnClickListener(new ForumHeaderClickListener(this));
    }

    protected final void loadThreads(boolean withCache) {
        // Requests the page at the current skip for the current sort; ThreadListCallback adds it
        // and advances skip. withCache is passed on to ApiClient.getOrCache.
        isLoading = true;
        String loadUrl = threadListUrl(forumId, sortType, skip);
        DebugLog.debug("版块Url------------>" + loadUrl);
        ApiClient.getOrCache(loadUrl, withCache, new ThreadListCallback(this), this);
    }

    static String threadListUrl(long fid, int sortType, int skip) {
        // Builds the list URL on the current domain with 20 entries per page. E.g. fid 12, sort 1,
        // skip 40 gives .../forum/thread/list?fid=12&type=1&skip=40&psize=20&cache=5&v=4.02.
        return String.format(ApiUrls.currentDomainInfo().mp + "/forum/thread/list?fid=%1$d&type=%2$d&skip=%3$d&psize=20&cache=5", fid, sortType,
                skip)
                + "&v=4.02";
    }

    public final void onRefreshDone(boolean success) {
        // Runs the same way on success and failure: it ends the pull animation, clears isLoading
        // and hides the loading view.
        listView.onRefreshComplete();
        isLoading = false;
        loadingView.hideLoading();
    }

    protected final void setupList() {
        // Wires the pinned list in the header. Only TopThreadsTask calls it, and only with at
        // least one pinned thread, because updateTopToggle may read the first one.
        DebugLog.debug("mTopAdapter size--->" + topAdapter.getCount());
        headerHolder.topListView.setAdapter(topAdapter);
        headerHolder.topToggle.setOnClickListener(new TopToggleClickListener(this));
        headerHolder.topListView.setOnItemClickListener(new ListItemClickHandler(this));
        headerHolder.topListView.setOnItemLongClickListener(new ThreadLongClickListener(this));
        updateHeaderVisibility();
        updateTopToggle();
    }

    ForumHeaderHolder headerHolder;

    protected final void updateTopToggle() {
        // Rebuilds topAdapter from threads. A stored value above 0 under this forum's id means
        // collapsed, showing only the first pinned thread; otherwise all are shown. The key is the
        // forum id as a string, so each forum keeps its own state.
        topAdapter.clear();
        // 收起
        if (getPreferenceInt("" + forumId) > 0) {
            topAdapter.addThread(threads.get(0));
            headerHolder.topToggleText.setText("更多置顶帖子");
            headerHolder.topToggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bang_icon_thread_top_closed, 0);
        } else { // 放开所有置顶
            topAdapter.addThreads(threads);
            headerHolder.topToggleText.setText("收起");
            headerHolder.topToggleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bang_icon_thread_top_opened, 0);
        }
    }

    ForumMenuHolder menuHolder;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2013 is the request code used when opening CreateThreadActivity; the list reloads from
        // the first page only if the result code matches too.
        if (requestCode == 2013 && resultCode == 2013) {
            skip = 0;
            loadThreads(true);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        context = this;
        setContentView(R.layout.activity_forum);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing fid gives 0, which also keeps the visit from being recorded in history.
            forumId = intent.getLongExtra("fid", 0);

            isFromMyBang = intent.getBooleanExtra("isfrommybang", false);
            position = intent.getIntExtra("position", 0);

            isLinkMode = intent.getBooleanExtra("is_link", false);
            if (isLinkMode) {
                skip = intent.getIntExtra("skip", 0);
            } else {
                forumName = intent.getStringExtra("name");
            }
        }

        initTitleBar();
        getWindowManager().getDefaultDisplay();
        loadingView = getPresenter();

        menuHolder = new ForumMenuHolder(findViewById(R.id.flMenuWrapper));

        menuHolder.replyButton.setText("最新回复");
        menuHolder.replyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bang_menu_item_forum_reply, 0, 0);
        menuHolder.threadButton.setText("最新发帖");
        menuHolder.threadButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bang_menu_item_forum_thread, 0, 0);
        menuHolder.digestButton.setText("精华帖");
        menuHolder.digestButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bang_menu_item_forum_digest, 0, 0);
        // Checked before the listener is attached below, so this does not trigger a sort change or
        // a reload.
        menuHolder.replyButton.setChecked(true);
        menuHolder.background.setOnClickListener(new MenuCheckListener(this));
        menuHolder.sortGroup.setOnCheckedChangeListener(new SortCheckListener(this));

        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setVisibility(View.VISIBLE); // the layout is shared with bbs.ForumActivity, whose list is hidden here
        findViewById(R.id.refresh_container).setVisibility(View.GONE);
        listView.setShowIndicator(false);
        // Pulling stays off until the first page arrives, and ThreadListCallback then turns on
        // both directions.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        threadAdapter = new ThreadAdapter(this);
        topAdapter = new ThreadAdapter(this);
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.getRefreshableView().setOnItemLongClickListener(new ListLongClickListener(this));
        listView.setOnItemClickListener(new ListItemClickListener(this));

        // Only the forum info is requested here. The thread lists wait for its callback, because
        // TopThreadsTask needs the header to exist.
        loadingView.showLoading();
        String url = String.format(ApiUrls.forumInfoUrl(), forumId);
        DebugLog.debug("版块 getForum------------>" + url);
        ApiClient.getOrCache(
                url,
                false, new ForumInfoCallback(this), this);
        history = new BangHistoryList.BangHistory();
        history.id = forumId;
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The visit is recorded only for a positive forum id.
        if (history.id > 0) {
            BangHistoryStore.recordHistory(this, history, gson);
        }
        // Exceptions while posting are printed and ignored, so unregistering and the base
        // onDestroy still run.
        try {
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.RECENT_BANG_CHANGE_EVENT, false));
            if (collectChanged) {
                CollectChangeEvent event = new CollectChangeEvent();
                event.refreshed = true;
                Bundle data = new Bundle();
                data.putSerializable("OnCollectChangeEvent", event);
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.COllECTCHCNGE_EVENT, data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(PushEvent pushEvent) {
        // A praise updates the count of the matching row in the main list, a city change rebinds
        // only the header, and a new login reloads the first page. Other types are ignored.
        switch (pushEvent.getType()) {
            case PRAISE_EVENT:
                Bundle data = pushEvent.getBundle();
                ThreadPost threadPost = (ThreadPost) data.getSerializable(ThreadPost.class.getSimpleName());
                // Only a praise with floor 1 changes the list; praises on other floors leave it as
                // it is.
                if (threadPost.floor == 1) {
                    for (int i = 0; i < threadAdapter.getCount(); i++) {
                        // Compares each row's item id with the post's thread id; every matching
                        // row is updated, not just the first.
                        if (threadAdapter.getItemId(i) == threadPost.threadId) {
                            Thread p = (Thread) threadAdapter.getItem(i);
                            p.praisenum = threadPost.praisenum;
                        }
                    }
                    threadAdapter.notifyDataSetChanged();
                }
                break;
            case CITY_CHANGE_EVENT: {
                String loadUrl = String.format(ApiUrls.forumInfoUrl(), forumId);
                ApiClient.getOrCache(
                        loadUrl,
                        true, new CityChangeCallback(this), this);
            }
            break;
            case NEWLOGIN_FOR_SEEUSER_EVENT:
                skip = 0;
                loadThreads(true);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(ThreadPublisher.RefreshForumThreadEvent event) {
        DebugLog.info("RefreshForumThreadEvent");
        // Events for other forums are ignored.
        if (event.forumId == forumId) {
            skip = 0;
            loadThreads(true);
        }
    }

    /**
     * Entries read so far for the current sort, sent as the next page's offset; it grows by the
     * raw page size, pinned entries included.
     */
    int skip;
    String lastSearch;
    /**
     * The presenter from getPresenter, assigned in onCreate before the first showLoading.
     */
    ActivityPresenter loadingView;
    String[] sortLabels = new String[3];
    /**
     * Current menu state; toggleMenu flips it before animating.
     */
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

    /** Loads the first page and keeps its pinned threads (topOrder above 0) for the header list. */
    static class TopThreadsTask extends JsonResponseHandler {
        final ForumActivity activity;
        final long fid;

        TopThreadsTask(ForumActivity activity, long fid) {
            this.activity = activity;
            this.fid = fid;
        }

        void load() {
            // Always asks for sort type 1 at offset 0 with caching allowed, whatever the current
            // sort or skip, so the pinned list does not change with sorting.
            ApiClient.getOrCache(threadListUrl(fid, 1, 0), true, this, activity);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String json) {
            super.onSuccess(statusCode, headers, json);
            ForumThreadListResult result = parseThreads(activity, json);
            // setupList and updateHeaderVisibility both use headerHolder, so nothing is done when
            // parsing failed or the header is not built yet.
            if (result == null || activity.headerHolder == null) return;
            // The pinned set is replaced on each load, not appended to.
            activity.threads.clear();
            for (Thread thread : result.resResult.list) {
                if (thread.topOrder > 0) activity.threads.add(thread);
            }
            // updateTopToggle reads threads.get(0) when collapsed, so an empty list only hides the block.
            if (activity.threads.isEmpty()) activity.updateHeaderVisibility();
            else activity.setupList();
        }
    }

    static ForumThreadListResult parseThreads(ForumActivity activity, String json) {
        // Returns null for a parse exception, a null result, or a missing resResult or list, so
        // callers can read result.resResult.list without further checks.
        try {
            ForumThreadListResult result = activity.gson.fromJson(json, ForumThreadListResult.class);
            return result != null && result.resResult != null && result.resResult.list != null ? result : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** One page of the main list: pinned threads stay in the header; skip advances by the page read. */
    static class ThreadListCallback extends JsonResponseHandler {
        final ForumActivity activity;

        ThreadListCallback(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String json) {
            super.onSuccess(statusCode, headers, json);
            ForumThreadListResult result = parseThreads(activity, json);
            if (result == null) {
                activity.onRefreshDone(false);
                return;
            }
            activity.auths = result.resResult.auths;
            activity.admPermission = result.resResult.admPermission;
            // Only the first page clears the adapter; later pages append. E.g. after a pull-down
            // skip is 0, so the old rows go.
            if (activity.skip == 0) activity.threadAdapter.clear();
            for (Thread thread : result.resResult.list) {
                // Pinned threads are left out here because the header list shows them.
                if (thread.topOrder <= 0) activity.threadAdapter.addThread(thread);
            }
            // E.g. a page of 20 rows with 2 pinned adds 18 rows and moves skip from 0 to 20.
            activity.skip += result.resResult.list.size();
            // Both pull directions become active once a page has loaded.
            activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
            activity.onRefreshDone(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            super.onFailure(statusCode, headers, body, error);
            activity.onRefreshDone(false);
        }
    }

    /**
     * Taken from each page. Empty or "0" turns off the long-press manage menu.
     */
    String admPermission;

    static Forum parseForum(ForumActivity activity, String json) {
        // Returns the forum only when errorCode is 0; another code or a parse exception gives
        // null.
        try {
            ForumResult result = activity.gson.fromJson(json, ForumResult.class);
            return result != null && result.errorCode == 0 ? result.result : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Forum info: the header is added to the list once, then the pinned and the first page of threads load. */
    static class ForumInfoCallback extends JsonResponseHandler {
        final ForumActivity activity;

        ForumInfoCallback(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String json) {
            super.onSuccess(statusCode, headers, json);
            Forum forum = parseForum(activity, json);
            if (forum == null) {
                activity.loadingView.hideLoading();
                return;
            }
            activity.forum = forum;
            activity.forumName = forum.name;
            activity.appTitle.setTitleTextAndIcon(forum.name + " · " + activity.sortLabel, 0);
            // The header view is created only on the first success, and later calls only bind it
            // again. addHeaderView comes before setAdapter, the order ListView requires on older
            // Android releases.
            if (activity.headerHolder == null) {
                View header = LayoutInflater.from(activity).inflate(R.layout.list_forum_header, null);
                activity.headerHolder = new ForumHeaderHolder(header);
                activity.listView.getRefreshableView().addHeaderView(header);
                activity.listView.setAdapter(activity.threadAdapter);
            }
            activity.bindForumHeader(forum, activity.headerHolder);
            activity.loadTopThreads(activity.forumId);
            // The main list loads with withCache false, while TopThreadsTask allows the cache.
            activity.loadThreads(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            super.onFailure(statusCode, headers, body, error);
            // On failure the loading view is hidden and no thread list is requested.
            activity.loadingView.hideLoading();
        }
    }

    /** After a city change only the header is bound again. */
    static class CityChangeCallback extends JsonResponseHandler {
        final ForumActivity activity;

        CityChangeCallback(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String json) {
            super.onSuccess(statusCode, headers, json);
            Forum forum = parseForum(activity, json);
            // Without a header there is nothing to bind, so the forum is not replaced either.
            if (forum != null && activity.headerHolder != null) {
                activity.forum = forum;
                activity.bindForumHeader(forum, activity.headerHolder);
            }
        }
    }

    /** Tells whether the manage action worked; on success the list reloads from the first page. */
    static class ManageThreadCallback extends JsonResponseHandler {
        final ForumActivity activity;
        final String actionName, message;

        ManageThreadCallback(ForumActivity activity, String actionName, String message) {
            this.activity = activity;
            this.actionName = actionName;
            this.message = message;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String json) {
            super.onSuccess(statusCode, headers, json);
            Result result = null;
            try {
                result = activity.gson.fromJson(json, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An unparseable body counts as failure. The toast is the message followed by a
            // success or failure word chosen by errorCode 0.
            boolean ok = result != null && result.errorCode == 0;
            Toast.makeText(activity, message + (ok ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
            if (ok) {
                activity.skip = 0;
                activity.loadThreads(true);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            // A failed request shows the failure toast and leaves the list as it is.
            Toast.makeText(activity, message + "失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Views of the forum header layout, found once by id.
     */
    static class ForumHeaderHolder {
        View headerView, topToggle, topContainer;
        ImageView iconView;
        TextView nameView, memberCountView, threadCountView, postCountView, topToggleText;
        Button followButton;
        ListView topListView;

        ForumHeaderHolder(View root) {
            headerView = root.findViewById(R.id.forum_header);
            iconView = (ImageView) root.findViewById(R.id.forum_icon);
            nameView = (TextView) root.findViewById(R.id.forum_name);
            memberCountView = (TextView) root.findViewById(R.id.forum_member_count);
            threadCountView = (TextView) root.findViewById(R.id.forum_thread_count);
            postCountView = (TextView) root.findViewById(R.id.forum_post_count);
            followButton = (Button) root.findViewById(R.id.forum_follow);
            topContainer = root.findViewById(R.id.forum_top_container);
            topListView = (ListView) root.findViewById(R.id.forum_top_list);
            topToggle = root.findViewById(R.id.forum_top_toggle);
            topToggleText = (TextView) root.findViewById(R.id.forum_top_toggle_text);
        }

        /**
         * Sets the text and selected state only; callers set the tag separately.
         */
        void setFollowed(boolean followed) {
            followButton.setText(followed ? "已关注" : "+关注");
            followButton.setSelected(followed);
        }
    }

    /**
     * root is the menu wrapper itself; onSortChanged maps the three radio buttons to sort types 1
     * to 3.
     */
    static class ForumMenuHolder {
        View menuWrapper, background;
        RadioGroup sortGroup;
        RadioButton replyButton, threadButton, digestButton;

        ForumMenuHolder(View root) {
            menuWrapper = root;
            background = root.findViewById(R.id.llMenuBgWrapper);
            sortGroup = (RadioGroup) root.findViewById(R.id.rgMenuWrapper);
            replyButton = (RadioButton) root.findViewById(R.id.rbMenu1);
            threadButton = (RadioButton) root.findViewById(R.id.rbMenu2);
            digestButton = (RadioButton) root.findViewById(R.id.rbMenu3);
        }
    }

    /** Follow or unfollow by the state kept in the button's tag. */
    static class FollowClickListener implements View.OnClickListener, BangDao.BangFollowListener {
        final ForumActivity activity;
        final ForumHeaderHolder holder;
        final Forum forum;

        FollowClickListener(ForumActivity activity, ForumHeaderHolder holder, Forum forum) {
            this.activity = activity;
            this.holder = holder;
            this.forum = forum;
        }

        @Override
        public void onClick(View v) {
            // Only the id is filled into the Bang passed to BangDao.
            Bang bang = new Bang();
            bang.id = forum.id;
            // A missing or non-Boolean tag counts as not followed, so the tap follows.
            if (Boolean.TRUE.equals(v.getTag())) {
                BangDao.unfollow(activity, bang, this);
            } else {
                BangDao.follow(activity, bang, this);
            }
        }

        @Override
        public void onFollow(Bang bang) {
            changed(1);
        }

        @Override
        public void onUnFollow(Bang bang) {
            changed(0);
        }

        /**
         * Updates the forum, the button text and the tag together so that the next tap takes the
         * opposite action, and marks collectChanged for onDestroy.
         */
        void changed(int flag) {
            forum.followedFlag = flag;
            holder.setFollowed(flag > 0);
            holder.followButton.setTag(flag > 0);
            activity.collectChanged = true;
        }

        /**
         * On failure nothing changes, so the button keeps its old state.
         */
        @Override
        public void onFail() {
        }
    }

    static class ForumHeaderClickListener implements View.OnClickListener {
        final ForumActivity activity;

        ForumHeaderClickListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the forum profile with forumId under the id extra.
            activity.startActivity(new Intent(activity, ForumProfileActivity.class).putExtra("id", activity.forumId));
        }
    }

    static class ForumCreateClickListener implements AppTitle.OnRightClickListener {
        final ForumActivity activity;

        ForumCreateClickListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Uses request code 2013; onActivityResult reloads only when the result code is 2013
            // as well.
            activity.startActivityForResult(new Intent(activity, CreateThreadActivity.class).putExtra("fid", activity.forumId), 2013);
        }
    }

    static class ForumSearchClickListener implements AppTitle.OnSecondRightClickListener {
        final ForumActivity activity;

        ForumSearchClickListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSecondRightClick(View view) {
            // Opens search with this forum's id under the fid extra.
            activity.startActivity(new Intent(activity, SearchActivity.class).putExtra("fid", activity.forumId));
        }
    }

    static class ForumMenuClickListener implements AppTitle.OnTitleClickListener {
        final ForumActivity activity;

        ForumMenuClickListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTitleClick(View view) {
            toggleMenu(activity);
        }
    }

    /** A tap on the dimmed background closes the sort menu. */
    static class MenuCheckListener extends ForumMenuClickListener implements View.OnClickListener {
        MenuCheckListener(ForumActivity activity) {
            super(activity);
        }

        @Override
        public void onClick(View v) {
            toggleMenu(activity);
        }
    }

    static class SortCheckListener implements RadioGroup.OnCheckedChangeListener {
        final ForumActivity activity;

        SortCheckListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // toggleMenu flips the open state, then the new sort is applied and the list reloads.
            toggleMenu(activity);
            onSortChanged(activity, checkedId);
        }
    }

    static class TopToggleClickListener implements View.OnClickListener {
        final ForumActivity activity;

        TopToggleClickListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String key = "" + activity.forumId;
            // Flips the stored value for this forum between 0 and 1; e.g. 1 becomes 0 and the full
            // pinned list shows. The pinned list is then rebuilt.
            activity.putPreferenceInt(key, activity.getPreferenceInt(key) > 0 ? 0 : 1);
            activity.updateTopToggle();
        }
    }

    /** Pull down reloads the first page, pull up reads the next one. */
    static class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
        final ForumActivity activity;

        RefreshListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
            // Pull-down always restarts from offset 0, even while a load is running.
            activity.skip = 0;
            activity.loadThreads(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
            // Pull-up is ignored while a load runs, so the same skip is not requested twice.
            if (!activity.isLoading) activity.loadThreads(true);
        }
    }

    /** Opens the tapped thread; list headers are not threads. */
    static class ListItemClickListener implements AdapterView.OnItemClickListener {
        final ForumActivity activity;

        ListItemClickListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // The instanceof check skips the header row, whose item is not a Thread.
            if (item instanceof Thread) {
                new ThreadActivity.ThreadIntentBuilder(activity, ((Thread) item).id).launch();
            }
        }
    }

    /**
     * Used for the pinned list in the header; it behaves the same as the main list's listener.
     */
    static class ListItemClickHandler extends ListItemClickListener {
        ListItemClickHandler(ForumActivity activity) {
            super(activity);
        }
    }

    /** A moderator's long press offers delete, digest and stick, or undoing the last two. */
    static class ListLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * Both arrays are indexed by the dialog choice and must stay aligned with its five labels;
         * e.g. choice 2 sends digest with level -1.
         */
        static final String[] ACTIONS = {"delete", "digest", "digest", "stick", "stick"};
        static final String[] LEVELS = {"1", "1", "-1", "1", "-1"};
        final ForumActivity activity;

        ListLongClickListener(ForumActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Needs a Thread row and a permission value other than empty or "0"; returning false
            // leaves the long press unhandled.
            if (!(item instanceof Thread) || TextUtils.isEmpty(activity.admPermission) || "0".equals(activity.admPermission)) {
                return false;
            }
            final Thread thread = (Thread) item;
            DialogUtils.showListDialog(activity, new CharSequence[]{"删除", "加精", "取消加精", "置顶", "取消置顶"},
                    new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // The ids are turned into strings because manageThread takes them as
                            // strings.
                            manageThread(activity, "" + thread.forumId, "" + thread.id, ACTIONS[which], LEVELS[which]);
                        }
                    });
            return true;
        }
    }

    /**
     * Used for the pinned list; the same menu and checks apply.
     */
    static class ThreadLongClickListener extends ListLongClickListener {
        ThreadLongClickListener(ForumActivity activity) {
            super(activity);
        }
    }
}
