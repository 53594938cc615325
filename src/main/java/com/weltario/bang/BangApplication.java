package com.weltario.bang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.weltario.bang.chat.service.ChatFloatViewService;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.model.QQItem;
import com.weltario.bang.model.SinaItem;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.WeiXinItem;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.DraftDatabase;
import com.weltario.bang.util.ThreadPublisher;
import com.zentania.android.pojo.SDomainResult;
import com.daldaza.ApiClient;
import com.daldaza.BaseApplication;
import com.daldaza.RestClient;
import com.karumi.dexter.Dexter;

import org.acra.ACRA;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It starts crash reporting, the preferences, the REST clients on the
 * current domain, the interactors, the trackers, and publishes the threads that
 * CreateThreadActivity hands over through {@link ThreadPublishEvent}.
 */
public class BangApplication extends BaseApplication {

    private static final String MAIN_ACTIVITY = "com.weltario.bang.app.BangActivity";

    private static BangApplication instance;
    private static IWXAPI weChatApi;
    private static Activity currentActivity;
    /** Activities of one flow (join or create a group) that are closed together. */
    private static final List<Activity> flowActivities = new ArrayList<Activity>();

    /** Values a screen leaves for the main screen or for the page that follows a login. */
    public static long pendingThreadId;
    public static String pendingKnowledgeUrl = "";
    public static String pendingGroupsExtra = "";
    public static String pendingUrl = "";
    public static long pendingId;
    public static String pendingData = "";
    public static boolean loginPending;
    public static boolean signInRequested;
    public static boolean mustCompleteInfo;
    public static boolean isGuestMode;
    public static boolean needAddSeeUser;
    public static boolean isFromNoLoginDialog;
    /** True while the main screen (BangActivity) exists. */
    public static boolean bangActivityAlive;

    public long launchTime;

    private AppPreferences preferences;
    private AppSettings settings;
    private AppInteractors interactors;
    private DisplayInfo displayInfo;
    private ClassFlags activityRecords;
    private LabelGroupManager labelGroupManager;
    private DraftDatabase draftDatabase;
    private Tracker tracker;
    private QQItem qqItem;
    private SinaItem sinaItem;
    private WeiXinItem weiXinItem;
    private boolean loginDialogShown;
    private boolean foreground;
    private boolean sessionActive;

    public static BangApplication getInstance() {
        return instance;
    }

    public static IWXAPI getWeChatApi() {
        return weChatApi;
    }

    /** The activity last resumed, or null when none is resumed. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Crash reporting starts first, so that failures of the rest of the start are reported.
        ACRA.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        launchTime = System.currentTimeMillis();

        preferences = AppPreferences.getInstance(this);
        settings = new AppSettings(this);
        UserItem user = preferences.getUser();

        // RestClient keeps the token that ApiClient's auth header reads, so it starts first.
        String api = SDomainResult.getCurrentDomain(this).domainInfo.api;
        RestClient.init(api);
        if (!TextUtils.isEmpty(user.api_key)) {
            RestClient.saveToken(user.api_key);
        }
        ApiClient.init(api);

        prepareServices();

        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        tracker.enableExceptionReporting(true);
        tracker.set("&uid", user.uid);
        PlatformConfig.setWeixin(getString(R.string.wechat_app_id), getString(R.string.wechat_app_secret));
        PlatformConfig.setQQZone(getString(R.string.qq_app_id), getString(R.string.qq_app_key));
        PlatformConfig.setSinaWeibo(getString(R.string.sina_app_key), getString(R.string.sina_app_secret));
        weChatApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), false);
        weChatApi.registerApp(getString(R.string.wechat_app_id));

        Dexter.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the interactors and the stores that live as long as the app. Every activity calls
     * this on creation; only the first call builds them.
     */
    @Override
    public void prepareServices() {
        if (interactors != null) {
            return;
        }
        displayInfo = new DisplayInfo(this);
        activityRecords = new ClassFlags();
        draftDatabase = new DraftDatabase(this);
        labelGroupManager = new LabelGroupManager(this);
        interactors = new AppInteractors(this);
    }

    /**
     * Shows the floating chat window while the app is in the foreground, for a logged-in user
     * who enabled it, and hides it in the background.
     */
    @Override
    public void setForeground(boolean yes) {
        foreground = yes;
        boolean floatVisible = yes && getCurrentUser().isLogin() && preferences.isChatFloatViewEnabled();
        ChatFloatViewService.setVisibility(this, floatVisible);
    }

    /**
     * A session starts when a screen has stayed resumed; the chat connection of a logged-in user
     * is then brought up again, as it may have dropped in the background.
     */
    @Override
    public void setSessionActive(boolean active) {
        boolean starting = active && !sessionActive;
        sessionActive = active;
        if (starting && getCurrentUser().isLogin()) {
            ChatServiceLauncher.startAction(this, ChatService.CONNECT_ACTION);
        }
    }

    /** Publishes a thread that CreateThreadActivity handed over before it closed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThreadPublishEvent event) {
        new ThreadPublisher(this, event.draft, event.isJump, event.notInMyBangs);
    }

    /** The stored user; an empty one (uid "0") when nobody is stored. */
    public UserItem getCurrentUser() {
        return preferences.getUser();
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    public AppSettings getSettings() {
        return settings;
    }

    public AppInteractors getInteractors() {
        prepareServices();
        return interactors;
    }

    public DisplayInfo getDisplayInfo() {
        prepareServices();
        return displayInfo;
    }

    public ClassFlags getActivityRecords() {
        prepareServices();
        return activityRecords;
    }

    public LabelGroupManager getLabelGroupManager() {
        prepareServices();
        return labelGroupManager;
    }

    public DraftDatabase getDraftDatabase() {
        prepareServices();
        return draftDatabase;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void openActivity(Context context, Class<?> activityClass) {
        openActivity(context, activityClass, (Bundle) null);
    }

    public void openActivity(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openActivity(Context context, Class<?> activityClass, String key, Serializable value) {
        Bundle extras = new Bundle();
        extras.putSerializable(key, value);
        openActivity(context, activityClass, extras);
    }

    /** Opens the screen on top of a cleared stack and closes the calling one. */
    public void relaunch(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public QQItem getQQItem() {
        return qqItem;
    }

    public SinaItem getSinaItem() {
        return sinaItem;
    }

    public WeiXinItem getWeiXinItem() {
        return weiXinItem;
    }

    /** Keeps the account of the last third-party login; one of the three at a time. */
    public void setThirdPartyItem(QQItem item) {
        qqItem = item;
        sinaItem = null;
        weiXinItem = null;
    }

    public void setThirdPartyItem(SinaItem item) {
        sinaItem = item;
        qqItem = null;
        weiXinItem = null;
    }

    public void setThirdPartyItem(WeiXinItem item) {
        weiXinItem = item;
        qqItem = null;
        sinaItem = null;
    }

    public boolean isLoginDialogShown() {
        return loginDialogShown;
    }

    public void setLoginDialogShown(boolean shown) {
        loginDialogShown = shown;
    }

    /** Reports the current user's grade to analytics once per uid. */
    public void sendGrade() {
        UserItem user = getCurrentUser();
        if (!user.isAvailable() || preferences.isSendGrade(user.uid)) {
            return;
        }
        MobclickAgent.onEvent(this, "grade", TextUtils.isEmpty(user.grade) ? "none" : user.grade);
        preferences.setSendGrade(user.uid, true);
    }

    /** The app came back through the splash screen: time spent counts from now. */
    public void onAppResumed() {
        launchTime = System.currentTimeMillis();
    }

    public static void addActivity(Activity activity) {
        if (!flowActivities.contains(activity)) {
            flowActivities.add(activity);
        }
    }

    /** Finishes every activity of the current flow. */
    public static void clearActivities() {
        for (Activity activity : new ArrayList<Activity>(flowActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        flowActivities.clear();
    }

    /** The current activity is leaving: it no longer belongs to the flow. */
    public static void onActivityExit() {
        if (currentActivity != null) {
            flowActivities.remove(currentActivity);
        }
    }

    /** The main screen is up. */
    public static void syncState() {
        bangActivityAlive = true;
    }

    /** The main screen is gone: nothing is pending for it any more. */
    public static void clearState() {
        bangActivityAlive = false;
        pendingThreadId = 0;
        pendingKnowledgeUrl = "";
        pendingGroupsExtra = "";
    }

    /** Reloads the current user from the server. */
    public static void refreshUserData() {
        BangActions.asyncUserInfo();
    }

    /** Keeps the resumed activity, the main screen's presence and the flow stack up to date. */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                bangActivityAlive = true;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            flowActivities.remove(activity);
            if (MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                bangActivityAlive = false;
            }
        }
    }

    /**
     * Posted by CreateThreadActivity when the user publishes; the application publishes the draft
     * after the screen has closed.
     */
    public static class ThreadPublishEvent {
        public final ThreadDraft draft;
        public final boolean isJump;
        public final boolean notInMyBangs;

        public ThreadPublishEvent(ThreadDraft draft, boolean isJump, boolean notInMyBangs) {
            this.draft = draft;
            this.isJump = isJump;
            this.notInMyBangs = notInMyBangs;
        }
    }
}
