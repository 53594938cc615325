/*
 * Runs the discover tab: one item list fetched from a REST endpoint fills both a top list (adapter
 * type 0) and a bottom list (adapter type 1). Tapping a row records analytics, marks the item as
 * no longer new in memory and in preferences, and opens it through openFindItem, which sends web
 * links to a browser screen or an external viewer and other items to native screens. Reloads come
 * from a pull gesture, from city-change and user-change events, and from a deferred flag checked
 * in onResume. The static isResumed and pendingRefresh flags decide whether an event reloads at
 * once or waits until the tab is visible again. onViewCreated must build the holders and scroll
 * view before data loading and listener setup use them.
 */
package com.weltario.bang.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.BrowserKnowledgeActivity;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.app.HotThreadActivity;
import com.weltario.bang.app.LiveAlbumActivity;
import com.weltario.bang.bbs.BBSBangHomeActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.adapter.FindAdapter;
import com.weltario.bang.home.model.FindResult;
import com.weltario.bang.home.model.FindResult.FindItem;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.widget.BangListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zentania.android.dynamic.JZBDynamicActivity;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.SchoolFeedFragment;
import com.zentania.android.home.community.CommunityFragment;
import com.zentania.android.home.community.GroupFragment;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;
import com.daldaza.BaseFragment;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.display.circle.OvalBitmapDisplayer;
import com.evnera.develop.log.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseFragment implements ParamKeys {
    /**
     * Static, so it is shared by every instance; set true in onResume, false in onStop, and read
     * by the event handlers.
     */
    public static boolean isResumed = false;
    /**
     * Set by an event that arrives while the tab is not resumed; the next onResume consumes it
     * once and reloads.
     */
    public static boolean pendingRefresh = false;
    public static final String FIND_PAGE_NAME = "03_发现";
    private FindListHolder topSection;
    private BottomFindListHolder bottomSection;
    private List<FindResult.FindItem> findItems;
    private PullToRefreshScrollView refreshScrollView;
    private BaseActivity hostActivity;
    /**
     * Set when a pull starts and cleared only by the 2 s timer, so a second pull before the timer
     * fires starts no new load.
     */
    private boolean refreshing = false;

    /**
     * Adds nothing to FindListHolder; it only forwards its constructor arguments.
     */
    static class BottomFindListHolder extends FindListHolder {

        public BottomFindListHolder(BaseActivity activity, FindFragment fragment,
                View rootView, int listViewId, int adapterType) {
            super(activity, fragment, rootView, listViewId, adapterType);
        }
    }

    /**
     * Wraps one list view found by id in the fragment's root view. The adapter stays null until
     * the first updateItems call creates it.
     */
    static class FindListHolder {
        public BangListView listView;
        public FindAdapter adapter;
        public BaseActivity activity;
        public FindFragment fragment;
        private View rootView;
        private int listViewId;
        public int adapterType;

        public FindListHolder(BaseActivity activity, FindFragment fragment, View rootView,
                int listViewId, int adapterType) {
            this.activity = activity;
            this.fragment = fragment;
            this.rootView = rootView;
            this.listViewId = listViewId;
            this.adapterType = adapterType;
            // The list view is bound here, so setItemClickListener may run before any data
            // arrives; only the click handling itself needs the adapter.
            initListView();
        }

        private void initListView() {
            listView = (BangListView) rootView.findViewById(listViewId);
            listView.setHeaderDividersEnabled(true);
            listView.setFooterDividersEnabled(true);
            listView.setFocusable(false);
        }

        private void setupAdapter(List<FindResult.FindItem> items) {
            // The same default icon is shown while loading, for an empty uri and on failure;
            // images are cached in memory and on disk and drawn as ovals.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.bang_icon_find_app_default)
                    .showImageForEmptyUri(R.drawable.bang_icon_find_app_default)
                    .showImageOnFail(R.drawable.bang_icon_find_app_default).cacheInMemory(true)
                    .cacheOnDisk(true).displayer(new OvalBitmapDisplayer())
                    .considerExifParams(true).build();
            adapter = new FindAdapter(activity, items, adapterType, options);
            listView.setAdapter(adapter);
        }

        /**
         * The first call creates the adapter; later calls reuse it, clearing and re-adding the
         * items, so an empty list empties the rows.
         */
        public void updateItems(List<FindResult.FindItem> items) {
            if (adapter == null) {
                setupAdapter(items);
            } else {
                adapter.clear();
                adapter.addAll(items);
            }
        }

        public void setItemClickListener() {

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FindItem item = adapter.getFindItem(position);
                    // getFindItem can return null, for example for a header or footer position,
                    // and such taps are ignored.
                    if (item != null) {
                        reportEvent(activity, item.name);
                        item.isNew = false;
                        // The item's unique key is saved so its not-new state survives after the
                        // in-memory flag is gone.
                        AppPreferences.getInstance(activity).addFindAppNew(item.unique);
                        openFindItem(item, activity);
                        // Called after the screen is opened so the row redraws without its new
                        // state.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws; the holders and REST calls use this
        // reference.
        hostActivity = (BaseActivity) activity;
    }


    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (pendingRefresh) {
            // The flag is cleared before loading, so one pending request produces only one reload.
            pendingRefresh = false;
            loadFindData(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        // The subscription was made in loadInitialData through EventBusHelper and is dropped here
        // before the fragment is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_new, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews creates topSection, bottomSection and refreshScrollView, which
        // loadInitialData and initRefresh then use.
        initViews(view);
        loadInitialData();
        initRefresh();
        trackScreen("发现");
    }


    private void initRefresh() {
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The 2 s timer ends the indicator only if this flag is still set; the load's
                // onFinish also ends it but leaves the flag set.
                if (!refreshing) {
                    refreshing = true;
                    loadFindData(true);
                    //2s 后取消下拉刷新
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshing){
                                refreshScrollView.onRefreshComplete();
                                refreshing = false;
                            }
                        }
                    }, 2000);
                }
            }
        });
        // Click listeners are attached here, after the holders exist.
        topSection.setItemClickListener();
        bottomSection.setItemClickListener();
    }


    private void loadInitialData() {
        loadFindData(true);
        // Registration happens after the first load starts, so event handlers only ever trigger
        // later reloads.
        EventBusHelper.register(this);
    }

    public void loadFindData(final boolean forceRefresh) {
        RestClient.getRestful(ApiUrls.appVersionUrl(),
                new ResponseCallback<FindResult>() {
                    @Override public void onFinish() {
                        super.onFinish();
                        // The pull indicator is closed only when a pull started the refresh; in
                        // either case the page scrolls back to the top.
                        if (refreshing){
                            refreshScrollView.onRefreshComplete();
                        }
                        ((ScrollView) refreshScrollView.getRefreshableView()).pageScroll(View.FOCUS_UP);
                    }

                    @Override
                    public void onSuccess(int statusCode,
                            final FindResult json) {

                        // Both sections get the same list object; a null response or null list
                        // shows a toast and keeps the rows already shown.
                        if (json != null && json.list != null) {
                            findItems = json.list;
                            topSection.updateItems(findItems);
                            bottomSection.updateItems(findItems);
                        } else {
                            Toast.makeText(hostActivity, R.string.info_rest_findapps_fail_2,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String errorResponse) {
                        // The toast is shown only while the fragment is still attached, so a
                        // failure after leaving the screen stays silent.
                        if (isAdded()) {
                            Toast.makeText(hostActivity, R.string.info_rest_findapps_fail_1,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, forceRefresh, hostActivity);
    }


    private void initViews(View view) {
        // The adapter type is the only difference between the two holders: 0 for the top list, 1
        // for the bottom list.
        topSection = new FindListHolder(hostActivity, this, view, R.id.find_listview_top, 0);
        bottomSection = new BottomFindListHolder(hostActivity, this, view, R.id.find_listview_bottom, 1);
        refreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.myScrollView);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.getRefreshableView().setFillViewport(true);
        // Posted so that scrolling to the top runs after the view has been laid out.
        refreshScrollView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                ((ScrollView)refreshScrollView.getRefreshableView()).fullScroll(View.FOCUS_UP);
                ((ScrollView)refreshScrollView.getRefreshableView()).smoothScrollTo(0, 0);
            }
        });
    }

    public static void openFindItem(FindItem item, Context context) {
        try {
            if (item == null || TextUtils.isEmpty(item.uri)) {
                Toast.makeText(context, context.getString(R.string.info_find_app_fail_1),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            AnalyticsHelper.trackEventWithContext(context, "发现", "发现_" + item.name, "");
            if (item.uri.contains("http")) {
                if (item.type == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.uri));
                    context.startActivity(intent);
                } else {
                  if ("everyday_knowledge".equals(item.unique)){
                      new BrowserKnowledgeActivity.KnowledgeIntentBuilder(context,item.uri).start();
                  }else {
                      if(item.uri.contains("schools.example/school/")){
                          new TargetSchoolActivity.IntentBuilder(context).setIndex(1).start();
                      }else {
                          new BrowserActivity.BrowserIntentBuilder(context, item.uri)
                                  .setTitle(item.name).setCanNav(item.isShowWebNav)
                                  .setClose(item.unique.startsWith("close"))
                                  .start();
                      }

                  }
                }
            } else {
                // Uris without "http" are routed by native action type; an unlisted type falls to
                // default and opens nothing.
                switch (item.getNativeActionType()) {
                case FORUM:
                    Intent intent = new Intent(context, BBSBangHomeActivity.class);
                    // The forum screen receives the current user's subcity under "city" and true
                    // under "isgo".
                    intent.putExtra("city", BangApplication.getInstance().getCurrentUser().subcity);
                    intent.putExtra("isgo", true);
                    context.startActivity(intent);
                    break;
                case ACTIVITY:
                    new JZBDynamicActivity.IntentBuilder(context, CommunityFragment.class).start();
                    break;
                case GROUPS:
                    new JZBDynamicActivity.IntentBuilder(context, GroupFragment.class).start();
                    break;
                case HOT_THREAD:
                    context.startActivity(new Intent(context, HotThreadActivity.class));
                    break;
                case TODAY_READS:
                    new ChoicenessPushActivity.IntentFactory(context).start();
                    break;
                case LIVE_TEACH_GROUP_LIST:
                    context.startActivity(new Intent(context, LiveAlbumActivity.class));
                    break;
                case SCHOOL_FEED:
                    new JZBDynamicActivity.IntentBuilder(context, SchoolFeedFragment.class).start();
                    break;
                default:
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception from routing or starting a screen is only printed, so the caller gets
            // no error and no toast.
            e.printStackTrace();
        }
    }


    /**
     * Records the tap under FIND_PAGE_NAME with the item name; openFindItem records a second event
     * through AnalyticsHelper, so one tap produces two events.
     */
    private static void reportEvent(BaseActivity activity, String from) {
        activity.trackEvent(FIND_PAGE_NAME, from, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        switch (event.getType()) {
            case CITY_CHANGE_EVENT:
                // A city change reloads at once when the tab is resumed; otherwise it sets
                // pendingRefresh so onResume reloads later.
                if (isResumed){
                    loadFindData(true);
                }else {
                    pendingRefresh = true;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainEvent event) {
        Logger.debug("wiki","receive event------>  BangChatServiceEvent_____"+event.type);
        switch (event.type) {
            case USER_CHANGE:
                Logger.debug("wiki", "receive event------>  BangChatServiceEvent.EVENT_USER_CHANGE----->");
                // A user change follows the same rule: reload at once if resumed, otherwise defer
                // to the next onResume.
                if (isResumed){
                    loadFindData(true);
                }else {
                    pendingRefresh = true;
                }
                break;
            default:
                break;
        }
    }
}
