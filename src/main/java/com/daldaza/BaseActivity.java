/*
 * Base activity for the app's screens. onCreate sets the light status bar style, takes the shared
 * BaseApplication, Gson and analytics tracker, prepares a finishAction that dismisses the
 * presenter, and registers on the event bus; onDestroy unregisters it. onResume and onStop report
 * the activity to the application, which drives its foreground flag and session state. onPause and
 * onResume throttle an image loader that getImageLoader builds on demand. Border and overlay
 * settings given through the setters apply only to the next display-options build. MainEvent posts
 * close a screen or log it out, depending on the event type and the activity's class.
 */
package com.daldaza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.LoginActivity;
import com.weltario.bang.util.LogoutTask;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.zentania.android.dynamic.JZBDynamicActivity;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.event.MainEvent;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.ui.BaseMvpActivity;
import com.zentania.android.util.statusbar.RomType;
import com.zentania.android.util.statusbar.StatusBarUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.daldaza.presenter.ActivityPresenter;
import com.daldaza.image.ImageLoaderHelper;
import com.daldaza.image.cache.ImageCacheConfigBuilder;
import com.daldaza.widget.AppTitle;
import com.evnera.develop.graphics.BitmapCreator;
import com.evnera.develop.display.ResourceBorderDisplayer;
import com.evnera.develop.display.circle.BorderConfig;
import com.evnera.develop.display.circle.BorderedOvalDrawable;
import com.evnera.develop.display.circle.CroppedOvalDisplayer;
import com.evnera.develop.log.DebugLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * V is passed through to BaseMvpActivity. A subclass override that skips its super call also skips
 * the counting, session and bus registration done here.
 */
public class BaseActivity<V extends MvpView> extends BaseMvpActivity<V> {

    public static final String IMAGE_CACHE_DIR = "images";
    /**
     * A quarter of the available memory, handed to the image memory cache through
     * setMemoryCacheRatio.
     */
    public static final float CACHE_MEMORY_RATIO = 0.25f;

    /**
     * Stays null until getImageLoader is first called, which is why every lifecycle method checks
     * it before use.
     */
    private ImageLoaderHelper imageLoader;

    public BaseApplication app;
    public Gson gson;
    public AppTitle appTitle;
    public Tracker tracker;

    /**
     * Only getPresenter creates this, so finishAction and fragments reach it through that getter.
     */
    private ActivityPresenter presenter2;
    /**
     * Reused by showToast, so a new message updates and reshows one Toast instead of creating
     * another on each call.
     */
    private Toast toast;
    /**
     * Carries the delayed session activation posted in onResume; onStop clears all pending
     * messages on it.
     */
    private final Handler sessionHandler = new Handler();

    private DisplayImageOptions.Builder plainOptions;
    private DisplayImageOptions.Builder roundedOptions;
    private DisplayImageOptions.Builder avatarOptions;
    /**
     * -1 means unset. buildAvatarDisplayOptions turns -1 into a border of 0 and resets the field
     * after each build, so a value from setBorderWidth covers only one build.
     */
    private int borderWidth = -1;
    /**
     * -1 means no overlay. buildRoundedDisplayOptions applies the overlay only when the value is
     * above -1, then resets it, so each setOverlayResId call covers one build.
     */
    private int overlayResId = -1;
    /**
     * True between onResume and onPause. A KICK_OUT event starts a logout only on an activity
     * where this is true.
     */
    protected boolean resumed;
    /**
     * Set when this activity starts a logout. It is never cleared here, so each instance runs
     * LogoutTask at most once.
     */
    protected boolean kickedOut;

    /**
     * Null until onCreate assigns it. Calling it dismisses whatever the presenter is showing.
     */
    public rx.functions.Action0 finishAction = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts every screen with the light style; a subclass can call setStatusBarStyle(true)
        // afterwards to switch to the dark one.
        setStatusBarStyle(false);

        app = (BaseApplication) getApplication();
        gson = app.getGson();

        // The application is cast both to BaseApplication and to BangApplication, so it must be
        // both types or onCreate throws ClassCastException.
        tracker = ((BangApplication) getApplication()).getTracker();
        app.prepareServices();

        finishAction= new rx.functions.Action0() {
            @Override
            public void call() {
                getPresenter().dismiss();
            }
        };
        // Paired with unregister in onDestroy. While registered, handleMainEvent receives
        // MainEvent posts on the main thread.
        EventBusHelper.register(this);
    }

    /**
     * With true, Lollipop and later get the dark grey bar, and ROMs that support light bars have
     * dark icons turned off. With false, only Lollipop-or-later light-bar ROMs get the light bar
     * with dark icons; other Lollipop devices fall back to the dark style, and older ones are left
     * unchanged.
     */
    public void setStatusBarStyle(boolean isDark) {
        if (isDark) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(Color.parseColor("#313131"));
            }
            if (RomType.isLightStatusBarRom()){
                StatusBarUtil.setDarkStatusBar(BaseActivity.this, false);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (RomType.isLightStatusBarRom()){
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor("#F8F8F8"));
                    StatusBarUtil.setDarkStatusBar(BaseActivity.this, true);
                }else {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor("#313131"));
                    StatusBarUtil.setDarkStatusBar(BaseActivity.this, false);
                }
            }
        }
    }


    /**
     * @param screenName 屏名
     */
    public void trackScreen(String screenName) {
        // The screen name is set on the tracker itself, so this hit and later hits carry it until
        // it is changed.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * 自定义事件触发
     * Google 统计时间类型
     *
     * @param category 用来描述应用程序中组织的事件（例如导航或搜索）。事件类别应该考虑应用程序的用户界面布局方式。
     * @param action   事件类别可能值。例如，Viewed Product（已查看产品）或Added to Cart（已添加到购物车）。
     * @param label    将事件的其他说明，例如闪屏、首页信息流Feed
     * @param value    事件的数值。如不要求，则为可选
     */
    public void trackEvent(String category, String action, String label, long value) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(
                value).build());
    }

    /**
     * 自定义事件触发
     * Google 统计时间类型
     *
     * @param category 用来描述应用程序中组织的事件（例如导航或搜索）。事件类别应该考虑应用程序的用户界面布局方式。
     * @param action   事件类别可能值。例如，Viewed Product（已查看产品）或Added to Cart（已添加到购物车）。
     * @param label    将事件的其他说明。例如，闪屏与首页FeedAPP
     */
    public void trackEvent(String category, String action, String label) {
        // Sends 1 as the event value when the caller gives none.
        trackEvent(category, action, label, 1);
    }

    /**
     * 自定义计时
     * Google 统计时间类型
     */
    public void trackTiming(String category, String timeVariable, String label, long value) {
        tracker.send(
                new HitBuilders.TimingBuilder().setCategory(category).setValue(value).setVariable(timeVariable).setLabel(
                        label).build());
    }

    public void setAnalyticsUid() {
        // Stores the current user's uid under the &uid parameter so later hits from this tracker
        // carry it. getCurrentUser() must return a user here, because its uid is read directly.
        tracker.set("&uid", BangApplication.getInstance().getCurrentUser().uid);
    }

    public void trackScreenWithDimension() {
        // The application's channel is sent as custom dimension 1. The screen name is the one
        // trackScreen last set on the tracker.
        tracker.send(
                new HitBuilders.ScreenViewBuilder().setCustomDimension(1,
                                                                       app.getChannel()).build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Only touched if getImageLoader has built a loader. The early-exit flag set here is
        // cleared again in onResume.
        if (imageLoader != null) {
            imageLoader.setPauseWork(false);
            imageLoader.setExitTasksEarly(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (imageLoader != null) {
            imageLoader.setExitTasksEarly(false);
        }

        // If the started count reads 1 after this activity registers, no other started activity
        // exists, so the application is marked foreground.
        app.trackActivity(this, true);
        if (app.getStartedActivityCount() == 1) {
            app.setForeground(true);
        }

        // Session activation waits 500 ms; the pending callback is cancelled in onStop, so it does
        // not run if the activity stops first.
        sessionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activateSession();
            }
        }, 500);
    }

    /**
     * Hook run 500 ms after onResume; by default it marks the application's session active.
     */
    protected void activateSession() {
        app.setSessionActive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.trackActivity(this, false);
        // A count of 0 after removing this activity means no started screen remains, so the
        // application leaves the foreground.
        if (app.getStartedActivityCount() == 0) {
            app.setForeground(false);
        }

        // The pending activation is cancelled before deactivating, so a late activation cannot
        // mark the session active again after onStop.
        sessionHandler.removeCallbacksAndMessages(null);
        deactivateSession();
    }

    protected void deactivateSession() {
        app.setSessionActive(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            // Closes the cache attached by getImageLoader, if a loader was ever built.
            imageLoader.closeCache();
        }

        EventBusHelper.unregister(this);
    }

    /**
     * Looks up R.id.appTitle only when no title is assigned yet. If the layout has no such view,
     * nothing is wired; otherwise the left button finishes the activity.
     */
    public void initTitle() {
        if (appTitle == null) {
            appTitle = (AppTitle) findViewById(R.id.appTitle);
        }
        if (appTitle != null) {
            appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
                @Override
                public void onLeftClick(View v) {
                    finish();
                }
            });
        }
    }

    public ImageLoaderHelper getImageLoader(int maxSize) {
        return getImageLoader(maxSize, maxSize);
    }

    public ImageLoaderHelper getImageLoader(int maxWidth, int maxHeight) {
        // Only the first call builds the loader; later calls return it and ignore their size
        // arguments. The cache uses the images directory, a quarter of memory and 50 MB of disk
        // (52,428,800 bytes), attached through the support fragment manager.
        if (imageLoader == null) {
            ImageCacheConfigBuilder builder = new ImageCacheConfigBuilder(this, IMAGE_CACHE_DIR);
            builder.setMemoryCacheRatio(CACHE_MEMORY_RATIO);
            builder.diskCacheSize = 50 * 1024 * 1024;

            imageLoader = new ImageLoaderHelper(this, maxWidth, maxHeight);
            imageLoader.addImageCache(getSupportFragmentManager(), builder);
        }
        return imageLoader;
    }

    public DisplayImageOptions.Builder buildDisplayOptions(int res_loading, int res_empty, int res_fail) {
        // The builder is stored in plainOptions and returned, so the caller can keep chaining on
        // it.
        plainOptions = new DisplayImageOptions.Builder().showImageOnLoading(res_loading) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(res_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(res_fail) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置是否缓存在sd卡中
                .considerExifParams(true);
        return plainOptions;
    }

    public DisplayImageOptions.Builder buildRoundedDisplayOptions(int res_loading, int res_empty, int width,
                                                                  int height) {
        // The loading and empty placeholders are rendered at width x height and rounded with the
        // round_corner radius and a margin of 0. The empty drawable also serves the fail state.
        int radius = getResources().getDimensionPixelSize(R.dimen.round_corner);
        Bitmap bmLoading = BitmapCreator.createBitmap(this, res_loading, width, height);
        RoundedBitmapDisplayer.RoundedDrawable loadingDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bmLoading, radius, 0);
        Bitmap bmEmpty = BitmapCreator.createBitmap(this, res_empty, width, height);
        RoundedBitmapDisplayer.RoundedDrawable emptyDrawable = new RoundedBitmapDisplayer.RoundedDrawable(bmEmpty, radius, 0);

        ResourceBorderDisplayer displayer = new ResourceBorderDisplayer(getResources());
        if (overlayResId > -1) {
            displayer.setOverlayResource(overlayResId);
        }

        roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置是否缓存在sd卡中
                .considerExifParams(true).showImageOnLoading(loadingDrawable) // 设置图片在下载期间显示的图片
                .showImageOnFail(emptyDrawable) // 设置图片加载或解码过程中发生错误显示的图片
                .showImageForEmptyUri(emptyDrawable) // 设置图片Uri为空或是错误的时候显示的图片
                .displayer(displayer);
        overlayResId = -1;
        return roundedOptions;
    }

    public DisplayImageOptions.Builder buildAvatarDisplayOptions(int res_loading, int res_empty, int width, int height) {
        // An unset width (-1) becomes 0, giving an oval with no border width.
        int border = borderWidth > -1 ? borderWidth : 0;
        int color = getResources().getColor(R.color.avatar_border);
        BorderConfig config = new BorderConfig(border, color);

        Bitmap bmEmpty = BitmapCreator.createBitmap(this, res_empty, width, height);
        BorderedOvalDrawable emptyDrawable = new BorderedOvalDrawable(config, bmEmpty);

        Bitmap bmLoading = BitmapCreator.createBitmap(this, res_loading, width, height);
        BorderedOvalDrawable loadingDrawable = new BorderedOvalDrawable(config, bmLoading);

        // Avatars are cached in memory only. The cropped-oval displayer gets the same border width
        // and color as the placeholders, so loaded images and placeholders look alike.
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false) // 设置不缓存在sd卡中
                .considerExifParams(true).showImageOnLoading(loadingDrawable) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(emptyDrawable) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(emptyDrawable) // 设置图片加载或解码过程中发生错误显示的图片
                .displayer(new CroppedOvalDisplayer(border, color));

        borderWidth = -1;
        return avatarOptions;
    }

    public ActivityPresenter getPresenter() {
        // Created once per activity; BaseFragment reuses the host's instance through this getter.
        if (presenter2 == null) {
            presenter2 = new ActivityPresenter(this);
        }
        return presenter2;
    }

    /**
     * Subclasses build the Intent in createIntent; a null Intent makes every launch method do
     * nothing. launch works with any Context, but the result and options variants cast context to
     * BaseActivity and need one.
     */
    public static abstract class IntentLauncher {

        protected Context context;

        public IntentLauncher(Context context) {
            this.context = context;
        }

        public abstract Intent createIntent();

        public void launch() {
            Intent intent = createIntent();
            if (intent != null) {
                context.startActivity(intent);
            }
        }

        /** Same as launch(); most callers name it start. */
        public void start() {
            launch();
        }

        /** Same as launchForResult(int). */
        public void startForResult(int requestCode) {
            launchForResult(requestCode);
        }

        public void launchForResult(int requestCode) {
            Intent intent = createIntent();
            if (intent != null) {
                BaseActivity activity = (BaseActivity) context;
                activity.startActivityForResult(intent, requestCode);
            }
        }

        public void launchWithOptions(ActivityOptionsCompat options) {
            Intent intent = createIntent();
            if (intent != null) {
                BaseActivity activity = (BaseActivity) context;
                // options must be non-null, since toBundle is called on it.
                ActivityCompat.startActivity(activity, intent, options.toBundle());
            }
        }

        public void launchForResultWithOptions(int requestCode, ActivityOptionsCompat options) {
            Intent intent = createIntent();
            if (intent != null) {
                BaseActivity activity = (BaseActivity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
            }
        }

        public void showParamError() {
            // Shows the shared parameter-error message as a short toast, using the launcher's
            // context.
            Toast.makeText(context, R.string.tips_error_param, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void finish() {
        // Cancels the API requests made for this activity before it finishes.
        ApiClient.cancelRequests(this);
        super.finish();
    }

    public boolean putPreferenceInt(String key, int value) {
        // getPreferences is scoped to this activity's class, so other activity classes see
        // different values. commit writes synchronously and returns whether it succeeded.
        return this.getPreferences(MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public String getPreferenceString(String key) {
        // A missing key gives null here; the int and long getters below give 0 and 0L.
        return this.getPreferences(MODE_PRIVATE).getString(key, null);
    }

    public int getPreferenceInt(String key) {
        return this.getPreferences(MODE_PRIVATE).getInt(key, 0);
    }

    public long getPreferenceLong(String key) {
        return this.getPreferences(MODE_PRIVATE).getLong(key, 0l);
    }

    public void showToast(String msg, int duration) {
        if (toast == null) {
            // Built from the application context, so the cached Toast does not hold on to this
            // activity.
            toast = Toast.makeText(getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }

        toast.show();
    }

    public void setBorderWidth(int borderWitdth) {
        this.borderWidth = borderWitdth;
    }

    public void setOverlayResId(int overlayResId) {
        this.overlayResId = overlayResId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainEvent(MainEvent event) {
        if (event != null) {
            DebugLog.d(getClass().getSimpleName() + "  jzbfocus handleMainEvent   =======> " + event.type.name());
            if (event.type == MainEvent.MainEventType.BIND_TAL_USER) {
                if (!(this instanceof JZBDynamicActivity) && !(this instanceof BangActivity)) {
                    finish();
                }
            } else if (!(this instanceof LoginActivity)) {
                if (event.type == MainEvent.MainEventType.KICK_OUT) {
                    if (resumed && !kickedOut) {
                        DebugLog.d(getClass().getSimpleName() + "  jzbfocus handleMainEvent   =======>111111 ");
                        kickedOut = true;
                        LogoutTask task = new LogoutTask(this);
                        task.start(true);
                    }
                } else if (event.type == MainEvent.MainEventType.KICK_OUT_CLOSE_OTHER) {
                    if (!(this instanceof BangActivity)) {
                        DebugLog.d(getClass().getSimpleName() + "  jzbfocus handleMainEvent   =======>finish ");
                        finish();
                    }
                }
            }
        }
    }

}
