/*
 * Runs the app's home screen. onCreate builds the MVP presenter from the launching intent, runs
 * one-off startup prompts from stored preferences (deep-link scheme, low storage, grade upgrade,
 * pending thread or knowledge page), registers a connectivity receiver and, for isYoukeUser
 * accounts, starts a timer that raises a login dialog. EventBus subscribers forward push, main,
 * tab and classroom events to the HomeView2 presenter. Push and main events are kept in its pager
 * state while the activity is not resumed. A static instance field exposes the live activity
 * between onCreate and onDestroy. Exiting takes two back presses within two seconds and also sends
 * a disconnect action to the chat service.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.chat.service.ChatFloatViewService;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.home.MineFragment;
import com.weltario.bang.model.NotificationResult;
import com.weltario.bang.model.OnServiceCommandEvent;
import com.weltario.bang.model.SignInResult;
import com.weltario.bang.model.UserResult;
import com.weltario.bang.settings.NotificationSettings;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.NotificationHelper;
import com.github.mzule.activityrouter.annotation.Router;
import com.zentania.android.event.MainEvent;
import com.zentania.android.home.EventState;
import com.zentania.android.home.HomeMVPView;
import com.zentania.android.home.HomePagerListener;
import com.zentania.android.home.HomeView2;
import com.zentania.android.home.model.CallHome;
import com.zentania.android.model.ClassRoomEvent;
import com.zentania.android.model.TabEvent;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.SplashImageHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.util.DateFormatter;
import com.daldaza.widget.photo.AnimationPhotoView;
import com.umeng.analytics.MobclickAgent;

import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registers this activity under both route names, so the router can open it by either one.
 */
@Router(value={ BangActivity.ROUTE_WECHAT_HOME, BangActivity.ROUTE_ANON_MAIN })
public class BangActivity extends BaseActivity<HomeMVPView> implements ParamKeys, MineFragment.PhotoViewHost, HomePagerListener {
    public static final String ROUTE_WECHAT_HOME = "wechat_home";
    public static final String ROUTE_ANON_MAIN = "anon_main";

    public static final String EXTRA_ACTION = "action";
    public static final String GROUPS_ACTIVITY_CLASS = "com.weltario.bang.app.GroupsActivity";

    // Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window;
    // several dialogs below are shown on this reference.
    private static BangActivity instance = null;
    private static final String TAG = BangActivity.class.getSimpleName();

    private AnimationPhotoView expandedImage;

    private Timer timer;
    private TimerTask timerTask;
    private Handler timerHandler;
    // Both the first delay and the period of the login reminder timer: 3 × 60 × 1000 = 180000 ms,
    // so the first reminder fires three minutes after startTimers.
    private int timerIntervalMs = 3 * 60 * 1000;
    private AppPreferences userSettings;
    // True for 2000 ms after the first back press; while it is true, the next back press takes the
    // exit path in onKeyDown.
    private boolean exitPending;
    // The sign-in overlay currently attached to the content view, or null once its done button has
    // removed it.
    private View signInView;

    private boolean unusedFlag = false;
    // Reset to zero whenever refresh reaches a HomeView2 presenter.
    private int refreshCount;

    private CacheUtils installHelper; // install helper
    // Turns each connectivity broadcast into a NETWORK_CHANGE PushEvent on the default EventBus,
    // carrying the current network type name for any subscriber.
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                Logger.warn("fucking netWork change");
                String type = DensityUtil.getNetworkTypeName(BangActivity.this);
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.NETWORK_CHANGE, type));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang);
        // instance must be set before initViews, because the low-storage warning and
        // checkGradeUpgrade pass instance to DialogUtils; setting it later would hand them null.
        instance = this;
        initContext();

        initViews();
        // Clears the new-login flag for isYoukeUser accounts, so the flag can stay on only for
        // other users.
        if (AppPreferences.getInstance(this).isNewLoginEnabled() && AppPreferences.getInstance(this).isYoukeUser() ) {
            AppPreferences.getInstance(this).setNewLoginEnabled(false);
        }
        // Reads and then clears the static pending thread, knowledge and groups values held on
        // BangApplication.
        handleLaunchExtras();
        setupEmpty();
        // The receiver registered here is unregistered in onDestroy. The timers start only for
        // isYoukeUser accounts.
        registerNetworkReceiver();
        startTimers();
        initPush();
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The wrapper presenter is built on the content view. When an inner presenter exists, it
        // receives the launching intent before initViews runs.
        presenter = new HomeMVPView(mvpContext, contentView);
        if(presenter.getPresenter() != null){
            presenter.getPresenter().onNewIntent(getIntent());
        }
    }

    private void initViews() {
        userSettings = BangApplication.getInstance().getPreferences();
        // Records this launch as the last start time on every onCreate.
        userSettings.saveLastStartTime();
        expandedImage = (AnimationPhotoView) findViewById(R.id.expandedImage);


        // Runs before the other prompts; any stored scheme is read and cleared on each launch,
        // whether it parses or not.
        handleDeepLink();
        // The find flag is cleared on each start, so it lasts at most until the next launch.
        if ( userSettings.isFindShown() ) {
            userSettings.setFindShown(false);
        }

        installHelper = new CacheUtils(this);

        // With the is_install_app extra set, the install path replaces the update check; otherwise
        // checkForUpdate(false) runs.
        boolean isInstallApp = getIntent().getBooleanExtra("is_install_app", false);
        if (isInstallApp) {
            handleInstallApp(isInstallApp);
        } else {
            installHelper.checkForUpdate(false);
        }

        // Below 50 MB of free storage, a warning dialog with one acknowledge button is shown. No
        // callback is passed, so closing it has no further effect.
        if ( DensityUtil.getAvailableStorageMb() < 50 ) {
            DialogUtils.showTwoButtonDialog(instance, null,
                    "手机存储空间低，建议清理以免程序出现问题", "知道了",
                    null, null);
        }

        checkGradeUpgrade();
        setAnalyticsUid();
    }

    private void initPush() {
        SplashImageHelper.loadSplash(this, null);
    }

    // Called from every onResume. For accounts other than isYoukeUser it waits 2000 ms and then
    // evaluates the rating prompt, so each resume schedules one more check.
    private void scheduleRatingCheck() {
        if (AppPreferences.getInstance(this).isYoukeUser()) return;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkRatingPrompt();
            }
        }, 2000);
    }


    // Offers to move the stored user to the next grade, at most once per calendar year and only in
    // September.
    private void checkGradeUpgrade() {
        AppPreferences pref = AppPreferences.getInstance(this);

        // regtime is held in seconds; multiplying by 1000L gives milliseconds for Calendar, and
        // the long literal keeps the product from overflowing int.
        long regtime = pref.getUser().regtime * 1000L;
        int shownYear = pref.getGradeUpdateRemindTime();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so +1 gives 1 to 12. The current year and month are read
        // before the same calendar is moved to the registration time.
        int month = calendar.get(Calendar.MONTH) + 1;
        calendar.setTimeInMillis(regtime);

        int regYear = calendar.get(Calendar.YEAR);
        int regMonth = calendar.get(Calendar.MONTH) + 1;

        // Example: registered in October of this year gives regYear == year and regMonth 10 >= 9,
        // so no prompt. Registered last March passes this test.
        boolean shouldNotPrompt = regYear == year && regMonth >= 9 || regYear > year;

        if ( shouldNotPrompt ) return;
        // shownYear is the last year the prompt appeared. If it equals this year, or the current
        // month is not September, nothing happens.
        if ( shownYear >= year || month != 9 ) return;

        final String grade = AppPreferences.getInstance(this).getUser().nextgrade;
        final String address = AppPreferences.getInstance(this).getUser().address;
        if ( TextUtils.isEmpty(grade) ) return;
        // No prompt when the next grade is empty, equals the unborn string, or equals the
        // top-grade text.
        if ( grade.equals(getString(R.string.unborn)) || grade.equals("大学及以上") ) return;

        // The year is stored before the dialog shows, so declining or dismissing still uses up
        // this year's prompt.
        pref.setGradeUpdateRemindTime(year);

        DialogUtils.showTwoButtonDialog(instance, "", getString(R.string.grade_add, grade), "是的", "还没有",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                // Only the positive button submits the new grade; both buttons
                                // record a tracking event.
                                commitGradeInfo(grade, address);
                                trackEvent("提示学段", "yes", "");
                                break;
                            case NEGATIVE:
                                trackEvent("提示学段", "no", "");
                                break;
                        }
                    }
                });
    }

    // Sends the next grade and the stored address to the info-edit endpoint behind a loading
    // indicator. Both the success and failure callbacks hide it.
    private void commitGradeInfo(String nextGrade, String address) {
        RequestParams params = new RequestParams();
        params.put("subcity", address);
        params.put("grade", nextGrade);
        getPresenter().showLoading();
        ApiClient.get(ApiUrls.infoEditUrl(), params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPresenter().hideLoading();
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response.toString())) {
                        try {
                            UserResult userResult = gson.fromJson(response.toString(),
                                    UserResult.class);
                            // On state > 0 with a user object, the stored user is replaced, user
                            // info is synced asynchronously, and the home view switches to tab
                            // index 4.
                            if (userResult != null && userResult.state > 0 && userResult.user != null) {
                                AppPreferences.getInstance(getBaseContext()).setUser(userResult.user);
                                BangActions.asyncUserInfo();
                                if (getHomeFragment() != null) {
                                    getHomeFragment().setCurrentTab(4);
                                }
                                Toast.makeText(
                                        getBaseContext(),
                                        getString(R.string.grade_update_success),
                                        Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(getBaseContext(),
                                        userResult.errorMsg,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Any exception from parsing or handling the response ends here, and
                            // the raw response text is logged for analytics.
                            e.printStackTrace();
                            AnalyticsHelper.logMessage(BangActivity.this, "commitInfo",
                                    response.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPresenter().hideLoading();
                // Failures are only logged with the response text; the user sees no message.
                AnalyticsHelper.logMessage(BangActivity.this, "commitInfo", responseString);
            }
        });
    }


    // Uploads device settings only when getGetuiClientId returns a non-empty value. The result is
    // only logged, and any exception is printed and ignored.
    void syncUserData() {
        try {
            if (AppPreferences.getInstance(this) != null
                    && !TextUtils.isEmpty(AppPreferences.getInstance(this)
                    .getGetuiClientId())) {
                BangActions.saveDeviceSetting(this, new BangActions.ActionCallback() {
                    @Override
                    public void onResult(boolean b) {
                        Logger.error("BangActivity: sync " + b);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error, String content) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter networkFilters = new IntentFilter();
            networkFilters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // If registration throws, the error is printed and the activity runs without
            // network-change events.
            registerReceiver(networkReceiver, networkFilters);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        // onDestroy catches anything this throws, for example when registration had failed.
        unregisterReceiver(networkReceiver);
    }

    private void startTimers() {
        try {
            if ( AppPreferences.getInstance(this).isYoukeUser() ) {
                // The handler must exist before the task is scheduled, because the task sends its
                // message to timerHandler.
                createTimerHandler();
                schedulePeriodicCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void createTimerHandler() {
        try {
            // The no-argument Handler binds to the looper of the creating thread, which is the
            // main thread here. The dialog therefore shows on the UI thread, even though the
            // TimerTask runs on the Timer's own thread.
            timerHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    try {
                        switch (message.what) {
                            // Message 0 is the only one handled. It shows the login dialog if the
                            // account is still isYoukeUser and no login dialog has been flagged as
                            // shown, then stops the timer, so one timer run yields at most one
                            // reminder.
                            case 0:
                                if (BangApplication.getInstance() != null
                                        && AppPreferences.getInstance(BangActivity.this).isYoukeUser()
                                        && !BangApplication.getInstance().isLoginDialogShown()) {
                                    showLoginDialog(BangActivity.this, getString(R.string.info_see_user_no_login));
                                }
                                stopTimers();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void schedulePeriodicCheck() {
        try {
            // Cancels any earlier timer and task before creating new ones, so repeated calls leave
            // a single schedule.
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            timer = new Timer();
            if (timerTask != null) {
                timerTask.cancel();
            }
            timerTask = null;
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    timerHandler.sendMessage(message);
                }
            };
            // First run after timerIntervalMs, then every timerIntervalMs; handleMessage stops the
            // timer after its first delivery.
            timer.schedule(timerTask, timerIntervalMs, timerIntervalMs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Calling this with nothing scheduled only clears the already-null fields, so onDestroy can
    // call it after handleMessage has already stopped the timer.
    private void stopTimers() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
            timer = null;
            timerTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLaunchExtras() {
        try {
            // Reads the static pending fields on BangApplication after syncState.
            BangApplication.syncState();
            // if there is af intent to open the thread
            if (BangApplication.pendingThreadId > 0) {
                // A positive pendingThreadId opens that thread. The id is reset to 0 only 200 ms
                // later, not at once.
                new ThreadActivity.ThreadIntentBuilder(this, BangApplication.pendingThreadId).launch();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BangApplication.pendingThreadId = 0;
                    }
                }, 200);
            }

            // if there is af intent to open the knowledge
            if (!TextUtils.isEmpty(BangApplication.pendingKnowledgeUrl)) {
                // A non-empty pendingKnowledgeUrl opens that page in the knowledge browser. It is
                // cleared 200 ms later.
                new BrowserKnowledgeActivity.KnowledgeIntentBuilder(this, BangApplication.pendingKnowledgeUrl)
                        .launch();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BangApplication.pendingKnowledgeUrl = "";
                    }
                }, 200);
            }

            // The groups extra is only cleared here, after 200 ms; this method opens no activity
            // for it.
            if (!TextUtils.isEmpty(BangApplication.pendingGroupsExtra)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BangApplication.pendingGroupsExtra = "";
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Satisfies PhotoViewHost by returning the expandedImage view from this layout.
    @Override
    public AnimationPhotoView getPhotoView() {
        return expandedImage;
    }

    private void handleDeepLink() {
        String addFriend = getIntent().getStringExtra("add_friend");
        String scheme = userSettings.getScheme();
        // A stored scheme wins over the add_friend extra. The scheme is split as prefix,key=value,
        // so "eduuforumnew,thread_id=42" opens thread 42.
        if (!TextUtils.isEmpty(addFriend) || !TextUtils.isEmpty(scheme)) {
            if (scheme != null) {
                try {
                    String[] arr = scheme.split(",");
                    String[] schemes = arr[1].split("=");
                    if (0 == arr.length)
                        return;
                    String key = schemes[0];
                    String value = schemes[1];
                    // Only the eduuforumnew prefix is acted on. The key is matched by substring,
                    // in the order user_id, group_id, thread_id, so the first match decides.
                    if (arr[0].equals("eduuforumnew")) {
                        if (key.contains("user_id")) {
                            handleAddFriend(value);
                        } else if (key.contains("group_id")) {
                            // The raw group id is turned into a group JID before the group info
                            // screen opens.
                            new GroupInfoActivity.IntentBuilder(this, ChatHelper.toGroupJid(value)).launch();

                        } else if (key.contains("thread_id")) {
                            new ThreadActivity.ThreadIntentBuilder(this, Long.parseLong(value)).launch();
                        }
                    }

                } catch (Exception e) {
                    // A malformed scheme, such as one with no comma, no equals sign or a
                    // non-numeric thread id, ends here without opening anything.
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so a stored scheme is handled at most once whether parsing
                    // succeeded or not.
                    userSettings.clearScheme();
                }

            } else {
                handleAddFriend(addFriend);
            }

        }
    }

    private void handleAddFriend(final String uid) {

    }

    protected void checkAvatarPrompt() {
        // Posts a photo-taking event at most once per key, only for users with isavatar == 0 who
        // are not isYoukeUser. The record is saved before the event is posted.
        try {
            if (shouldShowPhotoPrompt()
                    && AppPreferences.getInstance(this).getUser().isavatar == 0
                    && !AppPreferences.getInstance(this).isYoukeUser()) {
                savePhotoPromptRecord();
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.TAKE_PHOTO_FORUSER_EVENT));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要显示拍照提示
     */
    protected boolean shouldShowPhotoPrompt() {
        // The key is the current user's uid passed through DateFormatter.format.
        // savePhotoPromptRecord writes 1 under the same key, so 0 here means no record has been
        // saved yet.
        final String key = DateFormatter.format(""
                + BangApplication.getInstance().getCurrentUser().uid);
        Logger.error(key);
        return getPreferenceInt(key) == 0;
    }

    /**
     * 保存拍照提示
     */
    protected void savePhotoPromptRecord() {
        final String key = DateFormatter.format(""
                + BangApplication.getInstance().getCurrentUser().uid);
        Logger.error(key);
        putPreferenceInt(key, 1);
    }

    /**
     * 显示签到的浮层提示
     */
    public void showSignInOverlay(SignInResult.SignIn signIn) {
        // Inflates a full-screen overlay over the existing content that shows the sign-in VIP
        // score.
        signInView = LayoutInflater.from(this).inflate(R.layout.layout_sign_in, null);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(signInView, p);

        TextView score = (TextView) signInView.findViewById(R.id.mySignInScore);
        if (score != null) {
            score.setText("" + signIn.vipScore);
        }
        final View clickWrapper = signInView.findViewById(R.id.mySignInClickWrapper);
        final View relativeWrapper = signInView.findViewById(R.id.mySignInRelativeWrapper);
        final ImageView shineImage = (ImageView) signInView.findViewById(R.id.mySignInShineImage);
        // Starts the shine animation in a post, so it runs after the view has been attached and
        // laid out.
        shineImage.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) shineImage.getBackground()).start();
            }
        });
        final ImageView done = (ImageView) signInView.findViewById(R.id.mySignIndone);
        // Closing stops the animation and detaches the overlay. The null check keeps a repeated
        // click from removing the view a second time.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AnimationDrawable) shineImage.getBackground()).stop();
                if (signInView != null) {
                    ((ViewGroup) signInView.getParent()).removeView(signInView);
                    signInView = null;
                }
            }
        });
        // A tap outside the content area behaves like the done button.
        clickWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done.performClick();
            }
        });
        // swallow clicks on the content so only the outer wrapper closes the overlay
        relativeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.verbose(TAG, "onNewIntent------>" + intent);
        boolean isInstallApp = getIntent().getBooleanExtra("is_install_app", false);
        handleInstallApp(isInstallApp);
    }

    private void handleInstallApp(boolean isInstallApp) {
    }

    public static BangActivity getInstance() {
        return instance;
    }

    // Steps through guideImages one tap at a time, keeping the current index in the view's tag.
    // Example: with three images, taps go from 0 to 1 to 2, and the third tap hides the view and
    // calls onGuideFinished. The array needs at least one entry, because index 0 is shown at once.
    public void showGuideImages(final int[] guideImages, final VoidCallback onGuideFinished) {
        final ImageView guideView = (ImageView) findViewById(R.id.image);
        guideView.setVisibility(View.VISIBLE);
        guideView.setBackgroundResource(guideImages[0]);
        guideView.setTag(0);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) guideView.getTag();
                if ( index < guideImages.length - 1) {
                    guideView.setBackgroundResource(guideImages[index + 1]);
                    guideView.setTag(index + 1);
                } else {
                    guideView.setBackgroundDrawable(null);
                    guideView.setVisibility(View.GONE);
                    if ( onGuideFinished != null ) {
                        onGuideFinished.onDone();
                    }
                }
            }
        });
    }

    /**
     * 跟 homeView 有关的viewPager统一设置
     */
    @Override
    public void setupViewPager(final int tab, final ViewPager viewPager) {
        // Does nothing until the presenter has been built in initContext.
        if ( presenter == null ) return;
        presenter.setupViewPager(tab, viewPager);
    }


    // Broadcasts the launcher install-shortcut intent with the app name and icon, pointing at this
    // activity. duplicate false asks the launcher not to add a second copy.
    public void createShortcut() {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource ico = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);

        intent.putExtra("duplicate", false);
        Intent launcherIntent = new Intent(getApplicationContext(), BangActivity.class);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

        sendBroadcast(intent);
    }

    private void setupEmpty() {
    }


    @Override
    protected void onResume() {
        // Each resume clears loginPending, cancels group chat notifications and schedules one
        // rating check.
        super.onResume();
        Logger.warn("ActivityManager.isUserAMonkey() "+ActivityManager.isUserAMonkey());
        MobclickAgent.onResume(this);
        BangApplication.loginPending = false;
        NotificationHelper.cancelGroupChatNotice(instance);
        scheduleRatingCheck();

    }


    @Override
    protected void refresh(boolean deal) {
        // The deal argument is not read. Data is refreshed and refreshCount reset only when the
        // inner presenter is a HomeView2.
        if (getHomeFragment() != null) {
            getHomeFragment().refreshData();
            refreshCount = 0;
        }
    }

    protected void afterInit() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /////////////////the rating dialog / 好评对话框 ///////////////////

    private void checkRatingPrompt() {
        // Skipped once the user has rated. Example: with 0 refusals, 15 or more page views show
        // the dialog; after 1 refusal, 150 page views are needed; at 2 refusals it stops.
        if (userSettings.isPraised()) {
            return;
        }
        int pageNum = userSettings.getRefusePraisedTimes();

        // check if need to prompt the user to rating the app
        if (pageNum < 2) {
            int prevPageViewCount = userSettings.getPageViewCount();
            Logger.warn("pageNum == " + prevPageViewCount);
            if (prevPageViewCount >= 15 && pageNum < 1) {
                showRatingDialog();
            } else if (prevPageViewCount >= 150 && pageNum<2) {
                showRatingDialog();
            }
        }
    }

    private void showRatingDialog() {
        // Nothing is shown once the activity is finishing.
        if ( isFinishing() ) return;

        DialogUtils.showHtmlListDialog(instance, getString(R.string.show_haoping_title),
                getString(R.string.show_haoping_desc),
                new String[]{"给个鼓励", "我要反馈"},
                "谢谢，以后再说",
                new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, final CharSequence charSequence) {
                        // Item 0 opens the market page and marks the app as rated. Item 1 opens
                        // feedback and counts as one refusal.
                        switch (which){
                            case 0:
                                CommonUiUtil.openMarketPage("家长帮",BangActivity.this);
                                userSettings.setPraised();
                                break;
                            case 1: {
                                // 联系客服
                                BangApplication.getInstance().openActivity(BangActivity.this, FeedbackActivity.class);
                                userSettings.incrementRefusePraisedTimes();
                                break;
                            }
                        }
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialogInterface, @NonNull DialogAction dialogAction) {
                        // A POSITIVE action on the button callback also counts as one refusal.
                        if(dialogAction == DialogAction.POSITIVE){
                            userSettings.incrementRefusePraisedTimes();
                        }
                    }
                });
    }

    protected HomeView2 getHomeFragment(){
        // Returns null unless the inner presenter exists and is a HomeView2, which every event
        // handler below checks first.
        return presenter != null && presenter.getPresenter() instanceof HomeView2 ? (HomeView2) presenter.getPresenter() : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent pushEvent) {
        // While resumed the event goes straight to the home view. Otherwise it is kept in the
        // pager's pushEvent field and pendingRefresh is set.
        HomeView2 homeView = getHomeFragment();
        if (homeView != null) {
            if(resumed){
                homeView.onPushEvent(pushEvent);
            }else{
                pendingRefresh = true;
                EventState pagerAdapter = homeView.getPagerAdapter();
                pagerAdapter.pushEvent = pushEvent;
                // Flag 0x10 is OR-ed in, keeping any flag already set, such as 0x1 from a
                // MainEvent, so both kinds can be pending together.
                pagerAdapter.state = pagerAdapter.state | 0x10;
                pendingRefresh = true;
            }
        }
    }

    @Subscribe
    public void onEvent(final OnServiceCommandEvent event) {
        // Uses EventBus's default posting thread mode, so finish runs on whichever thread posted.
        // Only COMMAND_USER_EXIT is acted on.
        switch (event.getCommand()) {
            case OnServiceCommandEvent.COMMAND_USER_EXIT:
                finish();
                break;
        }

    }

    ////////////////// end of rating dialog /////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ClassRoomEvent event){
        if (getHomeFragment() != null) {
            getHomeFragment().onClassRoomEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MainEvent mainEvent){
        // Same pattern as PushEvent, but marks flag 0x1 and stores the event in the pager's
        // mainEvent field.
        HomeView2 homeView = getHomeFragment();
        if (homeView != null ) {
            if(resumed){
                homeView.onMainEvent(mainEvent);
            }else{
                EventState pagerAdapter = homeView.getPagerAdapter();
                pagerAdapter.state = pagerAdapter.state | 1;
                pagerAdapter.mainEvent = mainEvent;
                pendingRefresh = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TabEvent tabEvent) {
        if (getHomeFragment() != null) {
            getHomeFragment().onTabEvent(tabEvent);
        }
    }


    // Callback that reports whether a download succeeded.
    public interface OnDownloadFinished {
        void onFinished(boolean isOk);
    }

    ////////////////////////// back behaviors ///////////////////////////////////

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the school selector is dropped down, back is consumed and nothing else
            // happens.
            if (getHomeFragment() != null && getHomeFragment().isShowingSchool()) {
                // if is dropping down the school select popup window
                // do not react to this click event
                return true;
            }

            if (!exitPending) {
                // First press: if loading is showing, it only hides the loading. Otherwise it
                // dismisses the photo view, shows the press-again toast and sets exitPending for
                // 2000 ms.
                final boolean pending = getPresenter().isLoading();
                if (pending) {
                    getPresenter().hideLoading();
                    return true;
                } else {
                    try {
                        getPhotoView().dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Toast.makeText(this.getApplicationContext(), R.string.one_more_logout, Toast.LENGTH_SHORT).show();
                    exitPending = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                    return true;
                }
            } else {
                // Second press within the window: a disconnect action goes to the chat service
                // before any finishing path.
                Logger.error(TAG, " 首页 退出 服务 －－－－－－－－  stopService");
                ChatServiceLauncher.startAction(instance, "com.weltario.bang.chat.service.action.DISCONNECT");

                // 检查是否已关系消息通知
                if (!NotificationSettings.getInstance(instance).isMessageNotificationEnabled()) {
                    if ( userSettings.isConfirmReceiveSystemMessage() ) {
                        showReceiveEducationDialog();
                        return true;
                    }

                } else {
                    // With notifications on, the float view is closed and the activity finishes
                    // here.
                    ChatFloatViewService.closeFloatView(instance);
                    finish();
                    DensityUtil.doNothing();
                }
            }

        }

        // Reached for other keys, and when notifications are off but no confirmation is pending.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void showReceiveEducationDialog() {
        // One option, preselected at index 0. If it is still checked on confirm (which.length ==
        // 1), message notifications turn on. The confirmation flag is cleared, so this dialog
        // appears at most once, then the activity finishes.
        DialogUtils.showMultiChoiceDialog(instance, getString(R.string.dialog_title_receive_education),
                new String[]{getString(R.string.dialog_is_receive_education_msg)},
                new Integer[]{0},
                new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        userSettings.setConfirmReceiveSystemMessage(false);
                        NotificationSettings.getInstance(instance).setMessageNotification(which.length == 1, false);

                        finish();
                        DensityUtil.doNothing();
                        return true;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops the login timer and drops the static reference before the stop-service event is
        // posted and the receiver is unregistered.
        stopTimers();
        instance = null;
        BangApplication.clearState();
        try {
            sendServiceStopCommand();
            unregisterNetworkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void sendServiceStopCommand() {
        // Posts COMMAND_STOP_SERVICE on the default EventBus for any subscriber.
        OnServiceCommandEvent event = new OnServiceCommandEvent(OnServiceCommandEvent.COMMAND_STOP_SERVICE);
        EventBus.getDefault().post(event);
    }

    // Holds the most recent login dialog, so its button listeners can cancel or dismiss it.
    android.app.AlertDialog dialog;

    public void showLoginDialog(final Activity activity, String message) {
        try {
            if (BangApplication.getInstance() != null) {
                // Flags the login dialog as shown on the application before building it, which
                // stops the timer handler from showing it again.
                BangApplication.getInstance().setLoginDialogShown(true);
            }
            dialog = new android.app.AlertDialog.Builder(activity).create();
            dialog.setTitle(message);

            DialogInterface.OnClickListener loginDialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    BangActivity.this.dialog.cancel();
                    BangApplication.loginPending = false;
                    BangApplication.syncState();
                }
            };

            DialogInterface.OnClickListener chooseDialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Sets loginPending before opening the login screen; onResume clears it again.
                    BangApplication.loginPending = true;
                    Intent loginAct = new Intent(activity, EduLoginActivity.class);
                    activity.startActivity(loginAct);
                    BangActivity.this.dialog.dismiss();
                }
            };

            DialogInterface.OnClickListener chooseRegDialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent intent = new Intent(activity, AddSeeUserInfoActivity.class);
                    activity.startActivity(intent);
                    BangActivity.this.dialog.dismiss();
                }
            };

            // Before ICE_CREAM_SANDWICH the legacy setButton and setButton2 calls are used; later
            // versions name the negative and positive buttons explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                dialog.setButton("e度账号", chooseDialogClickListener);
                dialog.setButton2("注册", chooseRegDialogClickListener);
            } else {
                dialog.setButton(Dialog.BUTTON_NEGATIVE, "e度账号", chooseDialogClickListener);
                dialog.setButton(Dialog.BUTTON_POSITIVE, "注册", chooseRegDialogClickListener);
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Builds the intent that reaches the home screen from a CallHome, given directly or built from
    // a notification result.
    public static class BangActivityLauncher extends IntentLauncher {
        public CallHome callHome;

        public BangActivityLauncher(Context c, NotificationResult notificationResult) {
            super(c);
            callHome = new CallHome().notificationCall(notificationResult);
        }

        public BangActivityLauncher(Context c, CallHome callHome) {
            super (c);
            this.callHome = callHome;
        }

        @Override
        public Intent createIntent() {
            // Returns null when no CallHome is set.
            return callHome != null ? callHome.getIntent(context) : null;
        }
    }


    // Called by showGuideImages after the last guide image is dismissed.
    public interface VoidCallback {
        void onDone();
    }

}
