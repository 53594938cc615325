package com.zentania.android.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.ChoicenessPushActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.app.MessageActivity;
import com.weltario.bang.app.PrivateMessageActivity;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.UnreadTracker;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.component.ThirdPartyLogin;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.NotificationResult;
import com.weltario.bang.msgnotify.SystemNotifyActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.service.BackgroundTaskLauncher;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DensityUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.github.mzule.activityrouter.router.Routers;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.anonymous.home.AnonymousTabListener;
import com.zentania.android.component.titlebar.TitleBarView;
import com.zentania.android.dynamic.JZBDynamicActivity;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.adapter.HomePagerAdapter;
import com.zentania.android.home.classroom.web.ClassroomWebController;
import com.zentania.android.home.community.GroupFragment;
import com.zentania.android.home.model.CallHome;
import com.zentania.android.home.pojo.NotificationGuideResult;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.model.TabEntity;
import com.zentania.android.model.TabEvent;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.mvp.contract.view.PresenterProvider;
import com.zentania.android.mvp.viewpager.PagerPresenter;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.pojo.AdvertiseResult;
import com.zentania.android.pojo.SUserThirdPartyInfo;
import com.zentania.android.qa.ExpertAnswerActivity;
import com.zentania.android.qa.QADetailActivity;
import com.zentania.android.ui.search.SearchActivity;
import com.zentania.android.user.AnonymousUserManager;
import com.zentania.android.util.AcraReportSender;
import com.zentania.android.util.JzbUrlJump;
import com.zentania.android.util.rx.SafeSubscriber;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evnera.develop.storage.CacheStore.UserPrefs;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.acra.ACRA;
import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * Home screen presenter: routes launch intents and notifications to the right page or activity,
 * drives the tab bar and title bar, and shows the home advertise and notification guide dialogs.
 */
public class HomeFragment2 extends PagerPresenter implements HomeView2 {
    public static final String TAG = HomeFragment2.class.getSimpleName();
    public static final String COMMUNITY_GROUP_KEY = "CommunityFragment_Group";

    protected HomeView homeView;
    protected ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    protected int currentTab;
    protected int pendingTab;
    protected boolean pendingFlag, communityFlag;
    protected EventState cachedState;
    protected CallHome callHome;
    protected boolean notificationHandled;
    protected UnreadTracker chatService;
    protected boolean loggedIn;
    private UserPrefs userPrefs;
    private Advertise advertise;
    protected long lastNoticeTime;
    protected long lastActionTime;

    public HomeFragment2(ViewHost host, HomeView homeView) {
        super(host, homeView);
        this.homeView = homeView;
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        this.fragmentManager = host.getFragmentManager();
        checkUserState();
        AcraReportSender.initCrashlytics(BangApplication.getInstance());
        initTabs();
        initUserSession();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Raw router URLs take priority over CallHome; callHome is only assigned here, so the
        // notification handlers that read it depend on an earlier non-URL intent.
        boolean handled = handleRawUrl(intent);
        if (!handled) {
            callHome = CallHome.from(intent);
            // Type 1 opens the notification target; type 2 binds a third-party account. Other
            // types are ignored.
            switch (callHome.type) {
                case 1:
                    refreshList();
                    break;
                case 2:
                    handleThirdPartyBind();
                    break;
            }
        }
    }

    protected void handleThirdPartyBind() {
        EventBus.getDefault().post(new MainEvent(MainEvent.MainEventType.BIND_TAL_USER));
        AppPreferences.getInstance(host.getActivity()).setInstallGuidePending(false);
        if (homeView != null) {
            // The 500ms delay gives the view hierarchy time to settle before the page and tab are
            // switched; page and tab are always set together so they stay in sync.
            homeView.getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeView.setCurrentPage2(2);
                    homeView.setSelectedTab(2);
                }
            }, 500);
        }

        SUserThirdPartyInfo info = callHome.getUserThirdPartyInfo();
        if (info != null) {
            ThirdPartyLogin.TalUserLoginPresenter talUserLoginPresenter = new ThirdPartyLogin.TalUserLoginPresenter(host.getActivity());
            talUserLoginPresenter.setThirdPartyInfo(info);
        }
    }

    /**
     * Returns true whenever a non-empty raw URL extra is present, even if it matches no known
     * route, so onNewIntent then skips CallHome handling entirely.
     */
    protected boolean handleRawUrl(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(Routers.KEY_RAW_URL)) {
            String rawUrl = bundle.getString(Routers.KEY_RAW_URL);
            if (!TextUtils.isEmpty(rawUrl)) {
                if (rawUrl.contains("://")) {
                    int idx = rawUrl.indexOf("://");
                    rawUrl = rawUrl.substring(idx + "://".length());
                }
                // 0: open page 2, 1: open page 3
                int tabIndex = -1;
                switch (rawUrl) {
                    case "wechat_home":
                        tabIndex = 0;
                        break;
                    case "anon_main":
                        tabIndex = 1;
                        break;
                }

                switch (tabIndex) {
                    case 0:
                        if (homeView != null) {
                            homeView.getRootView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    homeView.setCurrentPage2(2);
                                    homeView.setSelectedTab(2);
                                }
                            }, 500);
                        }
                        break;
                    case 1:
                        if (homeView != null) {
                            homeView.getRootView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    homeView.setCurrentPage2(3);
                                    homeView.setSelectedTab(3);
                                }
                            }, 500);
                        }

                        break;
                }
                return true;
            }

        }
        return false;
    }

    @Override
    public void startActivityWithIntent(Intent intent) {
        onNewIntent(intent);
    }

    protected void initTabs() {
        Resources res = host.getActivity().getResources();
        List<String> tabTitles = new ArrayList<>();
        String[] navTabTitles = res.getStringArray(R.array.tabTitles);
        for (int i = 0; i < navTabTitles.length; i += 1) {
            tabEntities.add(new TabEntity(navTabTitles[i], HomePagerAdapter.selectedIcons[i], HomePagerAdapter.normalIcons[i]));
            tabTitles.add(navTabTitles[i]);
        }
        pagerAdapter = new HomePagerAdapter(host.getActivity(), tabTitles, host.getFragmentManager());
        homeView.setPagerAdapter(pagerAdapter);
        homeView.setTabEntities(tabEntities);
        homeView.setTabRange((currentTab), pendingTab);
        updateUserStatus();
    }

    @Override
    public void onLeftClick() {
        int currentTab = homeView.getCurrentTab();
        switch (currentTab) {
            case 0:
                AnonymousUserManager.getInstance().markFirstUseDone();
                AnalyticsHelper.trackEvent("01_首页", "真心话icon", "");
                homeView.setCurrentPage2(3);
                homeView.setSelectedTab((3));
                updateUserStatus();
                break;
            case 1:
                SearchActivity.SearchIntentBuilder talBuilder = new SearchActivity.SearchIntentBuilder(host.getActivity());
                talBuilder.setCategory2("02_升学").setType(SearchActivity.SearchType.BANG).start();
                break;
            case 2:
                SearchActivity.SearchIntentBuilder schoolBuilder = new SearchActivity.SearchIntentBuilder(host.getActivity());
                schoolBuilder.setCategory2("03_学堂").setType(SearchActivity.SearchType.COURSE).start();
                break;
            case 3:
                // Tab 3 delegates the left click to its page's presenter when that presenter
                // implements AnonymousTabListener.
                Fragment fragment = getPageItem(currentTab);
                if (fragment instanceof PresenterProvider) {
                    PresenterCallbacks presenter = ((PresenterProvider) fragment).getCallbacks();
                    if (presenter instanceof AnonymousTabListener) {
                        AnonymousTabListener delegate = (AnonymousTabListener) presenter;
                        delegate.onLeftClick();
                    }
                }

                break;
        }
        // Runs for every tab after the switch, but only records analytics for tabs 0 and 2.
        openSearch();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitleClick() {
        SearchActivity.SearchIntentBuilder builder = new SearchActivity.SearchIntentBuilder(host.getActivity());
        builder.setCategory2("02_社区").start();
    }

    @Override
    public void onBackClick() {
        int currentTab = homeView.getCurrentTab();
        switch (currentTab) {
            case 2:
                refreshClassRoom();
                break;
        }
    }

    protected void refreshClassRoom() {
        Fragment fragment = getPageItem(homeView.getCurrentPage3());
        if (fragment instanceof ClassroomFragment) {
            ClassroomWebController classroomWebController = ((ClassroomFragment) fragment).getController();
            if (classroomWebController != null) {
                classroomWebController.goBackIfPossible();
            }
        }
    }

    // records the search click for the current tab
    private void openSearch() {
        int currentTab = homeView.getCurrentTab();
        if (currentTab == 0) {
            AnalyticsHelper.trackEventWithContext(host.getActivity(), "01_关注", "搜索", "search");
        } else if (currentTab == 2) {
            AnalyticsHelper.trackEventWithContext(host.getActivity(), "02_社区", "搜索", "search");
        }
    }

    protected void selectTab(final int tab) {

        homeView.setCurrentPage2(tab);
        homeView.setSelectedTab(tab);
        // Marks the page visible after 1 second so its fragment has time to attach; tab 0 is
        // skipped and fragments without a FragmentManager are left alone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tab > 0) {
                    Fragment f = getPageItem(tab);
                    if (f != null && f.getFragmentManager() != null) {
                        f.setUserVisibleHint(true);
                    }
                }
            }
        }, 1000);

    }

    protected void refreshUserData() {
    }

    protected void checkUserState() {
        gaCategory = "01_首页";
        AppPreferences preferences = BangApplication.getInstance().getPreferences();

        // Calls the application's r() only when the current user's grade has not been sent yet.
        if (!preferences.isSendGrade(preferences.getUser().uid)) {
            BangApplication.getInstance().sendGrade();
        }
    }

    @Override
    public void refreshList() {
        Activity activity = host.getActivity();
        NotificationResult result = callHome.getNotificationResult();
        // Sets notificationHandled before dispatch, so notifyNotificationCheck returns early and
        // does not clear unread chat counts for any notification that reached this method.
        if(result != null) {
            notificationHandled = true;
        }else {
            return;
        }
        switch (result.type){
            case "def": {
                // Long.parseLong throws NumberFormatException when the id is not numeric; nothing
                // here catches it.
                new ThreadActivity.ThreadIntentBuilder(activity, Long.parseLong(result.id))
                        .setPostId(result.pid).setTaskId(result.taskId).setFromNotification(true).start();
                break;
            }
            case "comm":
                handleSystemNotify();
                break;
            case "webview":
                openWebPage();
                break;
            case "message":
                openMessage();
                break;
            case "groupchat":
                handleGroupChat();
                break;
            case "digest": {
                new ChoicenessPushActivity.IntentFactory(activity).start();
                break;
            }
            case "livechat": {
                CourseDetailRouter.openCourseDetail(host.getActivity(), result.id);
                break;
            }
            case "one2one":
                com.weltario.bang.chat.ChatActivity.start(activity, result.id);
                break;
            case "question":
                new QADetailActivity.QADetailIntentBuilder(activity, result.id).start();
                break;
            case "qa":
                new ExpertAnswerActivity.ExpertAnswerIntentBuilder(activity, result.id).setSource("NOTIFICATION").start();
                break;
            case "schinfo":
                new SchoolDetailActivity.SchoolDetailLauncher(activity, result.detailPageSchoolId).start();
                break;
            // Types "0" and "1" route the URL inside the app; "2" opens it in an external viewer
            // only if some activity can resolve it.
            case "0":
            case "1":
                JzbUrlJump.jump(host.getActivity(), result.url);
                AnalyticsHelper.trackEvent("splash", "ad", result.url);
                notifyNotificationCheck();
                break;
            case "2":
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(result.url));
                if (browserIntent.resolveActivity(host.getActivity().getPackageManager()) != null) {
                    host.getActivity().startActivity(browserIntent);
                }
                AnalyticsHelper.trackEvent("splash", "ad", result.url);
                notifyNotificationCheck();
                break;
            default:
                openWebPage();
                break;
        }

    }

    @Override
    public void onTabEvent(TabEvent tabEvent) {
        if (tabEvent == null) {
            return;
        }
        // Only events addressed to this class by simple name are handled.
        if (!HomeFragment2.class.getSimpleName().equals(tabEvent.className)) {
            return;
        }
        switch (tabEvent.getEventType()) {
            case 10000:
                // Event 10000 switches to the page index carried in the event's bundle.
                int index = tabEvent.data.getInt("index");
                homeView.setCurrentPage2(index);
                homeView.setSelectedTab(index);
                break;
            case 10090:
                updateUserStatus();
                break;
            case 10089:
                homeView.setTitle(tabEvent.getSchoolTabTitle());
                break;
        }
    }

    protected void updateUserStatus() {
        boolean valid = AnonymousUserManager.getInstance().isValid();
        int count = AnonymousUserManager.getInstance().getNoticeCount();
        homeView.setUserStatus(valid, count);
    }

    @Override
    public void showUnreadCount(int page) {
        int p = homeView.getCurrentTab();
        switch (p) {
            case 2:
                if (loggedIn) {
                    onChatMessageReceived();
                }
                break;
        }
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.VIEWPAGER_SCRO_EVENT, p));
        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MINE_MSG_NUM_EVENT));

        // Analytics and unread events are posted before the page change, using the tab that was
        // current before it.
        super.selectPage(page);
    }

    @Override
    public void setCurrentTab(int index) {
        // The tab bar has one fewer entry than the pager when the adapter does not hold 5 pages,
        // so pager indexes above 1 are shifted down by one; e.g. with 4 pages, index 2 selects tab
        // 1.
        if (pagerAdapter.getCount() != 5 && index > 1) {
            index -= 1;
        }
        homeView.setSelectedTab(index);
    }

    @Override
    public void onMainEvent(MainEvent event) {
        switch (event.type) {
            case USER_CHANGE:
                initUserSession();
                refreshUserData();
                break;
        }
    }

    @Override
    public void onPushEvent(PushEvent event) {
        switch (event.getType()) {
            case MAIN_SCROLL_TO_COMMUNITY:
                setCurrentTab(2);
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.COMMUNITY_TAB_TO_ACTIVITY));
                break;
            case PROFILECHANGE_EVENT:
                refreshUserData();
                break;

        }

    }

    @Override
    public void onClassRoomEvent(ClassRoomEvent event) {
        int currentTab = homeView.getCurrentTab();
        if (event != null && currentTab == 2) {
            switch (event.type) {
                case 6:
                    Bundle data = event.data;
                    if (data != null && data.containsKey("visible")) {
                        boolean visible = data.getBoolean("visible");
                        homeView.setBackButtonVisible(visible);
                    }
                    break;
            }
        }

    }

    @Override
    public void onChatEvent(ChatEvent event) {
        switch (event.getType()) {
            case RECEIVE_HISTORY_MESSAGE:
            case RECEIVE_MESSAGE:
                onChatMessageReceived();
                break;
        }
    }

    @Override
    public void updateTabBadge(int page, int count) {
    }

    @Override
    public void showLoading() {
        // Fetches the home advertise on a background scheduler; on error the advertise area is
        // hidden and the exception reported through ACRA.
        BangApplication.getInstance().getInteractors().advertiseApi.getAd2(16).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new SafeSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleAdvertise((AdvertiseResult) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ACRA.getErrorReporter().handleException(e);
                        homeView.hideAdvertise();
                    }

                    public void handleAdvertise(AdvertiseResult advertiseResult) {
                        showAdvertise(advertiseResult);
                    }
                });
    }


    @Override
    public void hideLoading() {
        // Runs the action of the advertise loaded by showAdvertise; does nothing before one is
        // set.
        if (advertise != null) {
            advertise.doAction(host.getActivity());
            AnalyticsHelper.trackEvent("01_首页", "首页弹窗", advertise.uri);
        }
    }

    private void showAdvertise(AdvertiseResult advertiseResult) {
        if (advertiseResult == null || advertiseResult.advertiseList == null || advertiseResult.advertiseList.size() == 0) {
            homeView.hideAdvertise();
        } else {
            advertise = advertiseResult.advertiseList.get(0);
            int showedId = AppPreferences.getInstance(host.getActivity()).getHomeGuideShowFlag();
            // Only the first advertise in the list is considered; it is skipped when its id
            // matches the last one shown.
            if (advertise.id == showedId) {
                homeView.hideAdvertise();
            } else {
                loadAdvertiseImage();
            }
        }
    }

    private void loadAdvertiseImage() {
        ImageLoader.getInstance().loadImage(advertise.image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                // Image width is the value read from the application object minus a 70dp margin;
                // height keeps the bitmap's aspect ratio, e.g. a 600x300 bitmap with sw 900 gives
                // sh 450.
                int sw = BangApplication.getInstance().getDisplayInfo().screenWidth - DensityUtil.dipToPx(host.getActivity(), 70);
                int sh = (int) ((float) loadedImage.getHeight() / loadedImage.getWidth() * sw);

                homeView.showAdvertiseBitmap(sw,sh,loadedImage);
                // The id is stored only after the image is shown, so showAdvertise hides this same
                // advertise on later loads; a failed image load leaves it eligible again.
                AppPreferences.getInstance(host.getActivity()).setHomeGuideShowFlag(advertise.id);
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Fetches the notification-guide setting; errors are ignored and no guide is shown.
        BangApplication.getInstance().getInteractors().appApi.getNotificationGuide2().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(rx.schedulers.Schedulers.io()).unsubscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleGuide((NotificationGuideResult) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void handleGuide(NotificationGuideResult result) {
                        if (result != null) {
                            showNotificationGuide(result);
                        }
                    }
                });
    }

    @Override
    public EventState getPagerAdapter() {
        // Lazily creates the cached event state, so later calls return the same instance.
        if (cachedState == null) {
            cachedState = new EventState();
        }
        return cachedState;
    }

    @Override
    public void refreshData() {
        // state bit 1: pending main event, bit 0x10: pending push event
        int flag = 0;
        // Replays events cached in cachedState; this dereferences cachedState directly, so
        // getPagerAdapter must have created it before refreshData is called.
        if ((cachedState.state & 1) != 0 && cachedState.mainEvent != null) {
            switch (cachedState.mainEvent.type) {
                case USER_CHANGE:
                    initUserSession();
                    refreshUserData();
                    flag |= 0x111;
                    break;
            }

        }
        // Runs after the main-event block so it can see the bits that block set in flag.
        if ((cachedState.state & 0x10) != 0 && cachedState.pushEvent != null) {
            switch (cachedState.pushEvent.getType()) {
                case PROFILECHANGE_EVENT:
                    if ((flag & 0x0010) == 0) {
                        flag |= 0x0010;
                    }
                    if ((flag & 0x0100) == 0) {
                        flag |= 0x0100;
                        refreshUserData();
                    }
                    break;
                case MAIN_SCROLL_TO_COMMUNITY:
                    setCurrentTab(2);
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.COMMUNITY_TAB_TO_ACTIVITY));
                    break;
            }
        }


    }

    @Override
    public boolean isShowingSchool() {
        // Also updates the currentTab field as a side effect. Returns true only when the classroom
        // web page on tab 2 consumed a back navigation.
        currentTab = homeView.getCurrentTab();
        switch (currentTab) {
            case 2:
                Fragment f = getPageItem(homeView.getCurrentPage3());
                if (f instanceof ClassroomFragment) {
                    ClassroomWebController classroomWebController = ((ClassroomFragment) f).getController();
                    if (classroomWebController != null) {
                        return classroomWebController.goBackIfPossible();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disconnects chat while paused; onResume rejoins the room and clears the shortcut badge.
        ChatServiceLauncher.startAction(host.getActivity(), "com.weltario.bang.chat.service.action.DISCONNECT");
        BackgroundTaskLauncher.startUpdateShortcutBadge(host.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatServiceLauncher.startRoomSync(host.getActivity());
        ChatServiceLauncher.joinRoom(host.getActivity());
        BackgroundTaskLauncher.startDeleteShortcutBadge(host.getActivity());
    }

    @Override
    public boolean handleResult(Intent intent) {
        boolean handled = false;
        if (intent != null && intent.getAction() != null) {
            // The action is checked for null first, since switch on a String throws
            // NullPointerException when the intent has no action.
            switch (intent.getAction()) {
                case "update_title":
                    // Title updates apply only while tab 2 is showing; only this case reports the
                    // intent as handled.
                    if (homeView != null && homeView.getCurrentTab() == 2) {
                        homeView.getTitleBar().setTitle(intent.getStringExtra("title"));
                        homeView.setTitleText(intent.getStringExtra("title"));
                        handled = true;
                    }
                    break;
                case "update_back_button":
                    boolean visible = intent.getBooleanExtra("back_button", false);
                    if (homeView != null && homeView.getCurrentTab() == 2) {
                        homeView.setBackButtonVisible(visible);
                    }
                    break;
                case "update_anonymous_notice":
                    handleAnonymousNotice(intent);
                    break;
            }
        }
        return handled;
    }

    @Override
    public boolean handleIntent(Object child, Intent intent) {
        if (intent != null) {
            switch (intent.getAction()) {
                case "action_children_attach":
                    // Attached child presenters get a flag keyed by BasePresenter with
                    // Integer.MIN_VALUE; this method always returns false.
                    if (child instanceof Presenter) {
                        ((Presenter) child).addFlag(BasePresenter.class, Integer.MIN_VALUE);
                    }
                    break;
            }
        }
        return false;
    }

    private void showNotificationGuide(NotificationGuideResult result) {
        if (result.display) {
            long lastTime = AppPreferences.getInstance(host.getActivity()).getNotificationGuideTime();
            long curTime = System.currentTimeMillis();
            // The stored guide time is compared after multiplying by 1000, so it is treated as
            // seconds while currentTimeMillis is milliseconds; a stored 0 always shows the guide.
            if (lastTime == 0 || curTime >= lastTime * 1000) {
                homeView.showNotificationGuide(result);
            }
        }
    }

    protected void onChatMessageReceived() {
    }

    protected void notifyNotificationCheck() {
        // Reassigns chatService from the application each call, even when it returns early.
        chatService = BangApplication.getInstance().getInteractors().unreadTracker;
        if(notificationHandled){
            return;
        }
        chatService.clearAll();
    }

    private void openMessage() {
        Activity activity = host.getActivity();
        if (AppPreferences.getInstance(activity).isYoukeUser()) {
            return;
        }
        NotificationResult result = callHome.getNotificationResult();
        if (result == null) {
            return;
        }
        // With exactly one conversation it opens that private chat and marks it; otherwise it
        // opens the message list and calls the no-argument a().
        if (BangApplication.getInstance().getInteractors().messageCache.getUserCount() == 1) {
            PrivateMessageActivity.PrivateMessageParams params = new PrivateMessageActivity.PrivateMessageParams(activity, result.messageUserId, result.messageUserName);
            params.start();
            BangApplication.getInstance().getInteractors().messageCache.removeUser(result.messageUserId);
        } else {
            BangApplication.getInstance().openActivity(activity, MessageActivity.class);
            BangApplication.getInstance().getInteractors().messageCache.clear();
        }
    }

    private void handleSystemNotify() {
        Activity activity = host.getActivity();
        try {
            if (AppPreferences.getInstance(activity).isYoukeUser()) {
                AppPreferences.getInstance(activity).clearReplyThread();
                return;
            }
            // A count of 1 opens the single thread directly; more than 1 opens the notification
            // list unless it is already visible. The reply-thread marker is cleared in every
            // branch.
            if (AppPreferences.getInstance(activity).getReplyThreadCount() == 1) {
                AppPreferences.getInstance(activity).clearReplyThread();
                NotificationResult result = callHome.getNotificationResult();
                if (result == null) {
                    return;
                }
                new ThreadActivity.ThreadIntentBuilder(activity, Long.parseLong(result.id))
                        .setPostId(result.pid).setTaskId(result.taskId).setFromNotification(true).start();
            } else if (AppPreferences.getInstance(activity).getReplyThreadCount() > 1) {
                AppPreferences.getInstance(activity).clearReplyThread();
                if (!SystemNotifyActivity.isVisible) {
                    Intent intent = new Intent(activity, SystemNotifyActivity.class);
                    activity.startActivity(intent);
                }
            } else {
                AppPreferences.getInstance(activity).clearReplyThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleGroupChat() {
        chatService = BangApplication.getInstance().getInteractors().unreadTracker;
        // Falls back to an empty tracker when the application has none, so the counts below read
        // from a new tracker.
        if (chatService == null) {
            chatService = new UnreadTracker();
        }
        int groupSize = chatService.getRoomCount();
        int messageSize = chatService.getTotalMessageCount();
        Logger.verbose(TAG, "groupSize ------>" + groupSize + "   messageSize------>" + messageSize);
        // A single room opens that chat directly; otherwise the group list opens after 500ms.
        if (groupSize == 1) {
            openChatOrGroupInfo();
        } else {
            homeView.getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCommunityDynamic();
                }
            }, 500);
        }
    }

    void openCommunityDynamic() {
        Activity activity = host.getActivity();
        new JZBDynamicActivity.IntentBuilder(activity, GroupFragment.class).start();
        chatService.clearAll();
    }

    void openChatOrGroupInfo() {
        Activity activity = host.getActivity();
        NotificationResult result = callHome.getNotificationResult();
        if (result == null) {
            return;
        }
        String groupId = result.id;
        String uid = BangApplication.getInstance().getCurrentUser().uid;
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // A user still in the group gets the chat screen; a former member gets the group info
        // page.
        if (ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(activity, BangApplication.getInstance().getGson(), uid, groupId, true).size() > 0) {
            // 还是群成员
            new ChatActivity.ChatParams(activity, groupId).start();
        } else {
            // 已经不是群成员了
            new GroupInfoActivity.IntentBuilder(activity, groupId).start();
        }
        // Unread counts are cleared even when the chat was opened for a non-member.
        chatService.clearAll();
    }

    private void openWebPage() {
        NotificationResult result = callHome.getNotificationResult();
        if (result == null) {
            return;
        }
        String useringTitle = result.title;
        // A blank title falls back to a single space rather than an empty string.
        String titleStr = TextUtils.isEmpty(useringTitle) ? " " : useringTitle;
        String gaLabel = "share-Webview-" + result.id;
        // If JzbUrlJump.tryJump returns true for the URL, the in-app browser is not opened.
        if (JzbUrlJump.tryJump(host.getActivity(), result.url)) {
            return;
        }
        BrowserActivity.BrowserIntentBuilder builder = new BrowserActivity.BrowserIntentBuilder(host.getActivity(), result.url);
        builder.setTitle(titleStr).setGaShareLabel(gaLabel).setNotification(true).setCanNav(false)
                .setClose(false).start();

    }

    protected void initUserSession() {
        loggedIn = BangApplication.getInstance().getCurrentUser().isLogin();
        // userPrefs is only replaced on login; after logout it keeps the previous user's prefs.
        if (loggedIn) {
            String uid = BangApplication.getInstance().getCurrentUser().uid;
            userPrefs = new UserPrefs(host.getActivity(), uid);
        }
    }

    protected void markGroupRead() {
        if (homeView != null) {
            TitleBarView titleBar = homeView.getTitleBar();
            if (titleBar != null) {
                SegmentTabLayout tabLayout = titleBar.getSegmentTabLayout();
                if (tabLayout != null) {
                    // Shows the dot on segment 2 (groups), then stores the current time under
                    // COMMUNITY_GROUP_KEY in per-user prefs.
                    tabLayout.showDot(2);
                    String key = String.valueOf(System.currentTimeMillis());
                    if (userPrefs != null) {
                        userPrefs.getPrefs().edit().putString(COMMUNITY_GROUP_KEY, key).commit();
                    }
                }
            }
        }
    }


    private void handleTitle(String title) {
    }

    protected void handleAnonymousNotice(Intent intent) {
        boolean visible = intent.getBooleanExtra("visible", true);
        boolean unread = intent.getBooleanExtra("unread", false);

        // Only applied while tab 3 is showing; visibility defaults to shown and the icon to read.
        if (homeView != null && homeView.getCurrentTab() == 3) {
            TitleBarView titleBar = homeView.getTitleBar();
            if (titleBar != null) {
                titleBar.setActionsVisible(visible);
                int drawable;
                if (unread) {
                    drawable = R.drawable.icon_anonymous_notice_unread;
                } else {
                    drawable = R.drawable.icon_anonymous_notice;
                }
                titleBar.setRightButton(0, drawable);
            }
        }
    }

    /** The selected home tab (0 = the first page). */
    public int getCurrentTab() {
        return homeView.getCurrentTab();
    }
}
