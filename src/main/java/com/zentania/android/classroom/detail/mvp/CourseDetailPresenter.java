/*
 * Presenter for a course detail screen that combines a video player with a tabbed pager. It reads
 * the course id from the intent, and each call to setHasOptionsMenu fetches the course through the
 * course repository. Each result flows through bindCourseInfo into the title, share menu, pager
 * adapter, player status and tab fragments. It also runs a trial timer and keeps, per user in
 * preferences, the ids of courses whose trial has ended; broadcastCourseStatus then marks those
 * courses' video status as trial-ended. User changes, course data events and the end of the timer
 * all reload the course.
 */
package com.zentania.android.classroom.detail.mvp;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.analytics.EventTracker;
import com.zentania.android.classroom.detail.CourseDetailPagerAdapter;
import com.zentania.android.classroom.model.CourseCatalog;
import com.zentania.android.classroom.model.CourseInfo;
import com.zentania.android.component.share.ShareData;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.event.MainEvent;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.mvp.contract.view.PresenterCallbacks;
import com.zentania.android.mvp.contract.view.PresenterProvider;
import com.zentania.android.mvp.contract.view.ProgressView;
import com.zentania.android.mvp.viewpager.PagerPresenter;
import com.zentania.android.player.video.CourseVideoListener;
import com.zentania.android.player.video.EmptyCourseVideoListener;
import com.zentania.android.player.video.VideoPlayerProvider;
import com.zentania.android.player.video.VideoPlayerView;
import com.zentania.android.player.video.VideoStatus;
import com.zentania.android.util.rx.SafeSubscriber;
import com.evnera.develop.storage.CacheStore.UserPrefs;
import com.evnera.develop.log.DebugLog;

import java.util.HashSet;
import java.util.Set;

public class CourseDetailPresenter extends PagerPresenter implements CourseEventHandler {

    /**
     * Null until the first load delivers a course; most methods return early or skip their work
     * while it is null.
     */
    protected CourseInfo course;
    protected long courseId;
    /**
     * bindCourseInfo runs on every reload, so this flag keeps the screen view tracked only once
     * per presenter.
     */
    protected boolean titleLogged;

    /**
     * Built in onInit and attached to the player again on every broadcastCourseStatus, so player
     * callbacks always reach this presenter.
     */
    protected CourseVideoListener playerListener;

    /**
     * Cleared by the first onStop, so the playlist-cleared event is posted at most once per
     * presenter.
     */
    protected boolean firstResume = true;

    /**
     * Created on the first bind that has a detail view; getTabFragment returns null until then.
     */
    protected CourseDetailPagerAdapter coursePagerAdapter;

    protected CourseInteractor.CourseRepository courseInteractor;

    /**
     * 5 * 60 * 1000 = 300000 ms, the trial countdown length; the timer ticks once per second.
     */
    public static final int TRIAL_DURATION_MS = 5 * 60 * 1000;

    public static final String TRIAL_LIST_KEY = "course_trial_list";

    /**
     * Course ids stored as decimal strings, because preferences hold a string set; filled from
     * preferences and replaced by an empty set when nothing is stored.
     */
    protected Set<String> trialCourseIds;
    protected CountDownTimer trialTimer;

    protected UserPrefs prefs;

    /**
     * Set on a user change so that the next bind sends the course to every tab, not only to the
     * status tab.
     */
    protected boolean pendingBroadcast;

    public CourseDetailPresenter(ViewHost host, MvpView view) {
        super(host, view);
        // onInit runs inside the constructor, so any override in a subclass runs before that
        // subclass's field initialisers.
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        gaCategory = "03_学堂";

        courseInteractor = BangApplication.getInstance().getInteractors().courseRepository;

        // Must be set before bindCourseInfo builds the pager adapter, which takes this manager.
        fragmentManager = host.getFragmentManager();

        initTrialStore();
        // getStringSet is called with a null default, so a user with no stored trials gets null
        // here.
        if (trialCourseIds == null) {
            trialCourseIds = new HashSet<>();
        }

        // Only four callbacks are overridden: status changes go through setTrialState, visibility
        // to toggleViewMode, and pay and try clicks to their handlers.
        playerListener = new EmptyCourseVideoListener() {
            @Override
            public void onStatusChanged(int state) {
                setTrialState(state);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                toggleViewMode(visible);
            }

            @Override
            public void onPayClicked() {
                onBuyClick();
            }

            @Override
            public void onTryClicked() {
                onTrialClick();
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();

        if (firstResume) {
            CourseEvent.postPlaylistCleared();
            firstResume = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        recordTrialCourse();
    }

    protected void onTrialClick() {
        trackAction("点击试看");

        // The click is tracked before the null check, so it is counted even when no course has
        // loaded yet.
        if (course == null) return;

        VideoStatus status = course.getVideoStatus();
        if (status != null) {
            // Only status code 2048 reacts; it switches to 2049, which makes setTrialState start
            // the trial timer.
            switch (status.statusCode) {
                case 2048:
                    setTrialState(2049);
                    break;
            }
        }
    }

    protected void onBuyClick() {
        trackAction("点击购买");
        if (BangApplication.getInstance().getInteractors().loginChecker.checkLogin(host.getActivity())) {
            new BrowserActivity.BrowserIntentBuilder(host.getActivity(), course.orderUrl).launch();
        }
    }

    /**
     * Progress is shown only when the player is not visible, because the visibility flag arrives
     * here as isFullScreen.
     */
    protected void toggleViewMode(boolean isFullScreen) {
        CourseDetailContract view = (CourseDetailContract) this.view.get2();
        if (view != null) {
            view.showProgress(!isFullScreen);
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);

        // When content is already showing, the refresh indicator appears and lazy loading is
        // turned off before the reload.
        if (contentShowing) {
            view.showRefresh(true);
            lazyLoadEnabled = false;
        }

        // Loads the course for courseId; each emitted item is bound, completion hides the content,
        // and errors go to the subscriber's own handling first and then to the presenter's
        // onError.
        courseInteractor.getClassroomCourseInfo(courseId).subscribe(new SafeSubscriber() {

            @Override
            public void onNext(Object o) {
                bindInfo((CourseInfo) o);
            }

            @Override
            public void onCompleted() {
                hideContent();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CourseDetailPresenter.this.onError(e);
            }

            public void bindInfo(CourseInfo info) {
                bindCourseInfo(info);
            }
        });
    }

    protected void bindCourseInfo(CourseInfo info) {
        // Stored even when null, which clears the course that was loaded before.
        course = info;
        if (course != null) {
            if (!titleLogged) {
                this.trackScreen("课程详情页_" + course.courseId);
                titleLogged = true;
            }

            ProgressView view;
            // Binding stops here unless the view field implements ProgressView.
            if (!(this.view instanceof ProgressView)) {
                DebugLog.debug(getClass().getSimpleName() + " is not implements IPageViewBehavior");
                return;
            } else {
                view = (ProgressView) this.view.get2();
            }
            if (view != null) {
                view.setTitle(course.name);

                updateShareMenu();

                CourseDetailContract detailView = (CourseDetailContract) this.view.get2();
                // The adapter is built once, so the starting page is taken from the play mode only
                // on the first bind; later reloads reuse the adapter.
                if (detailView != null && coursePagerAdapter == null) {
                    coursePagerAdapter = new CourseDetailPagerAdapter(fragmentManager, course);
                    detailView.setPagerAdapter(coursePagerAdapter);

                    int playMode = course.getPlayMode();
                    detailView.setCurrentPage(playMode);

                    coursePagerAdapter.notifyDataSetChanged();
                }

                // After a user change, every page whose fragment exposes callbacks gets a
                // "course_info_change" intent carrying the course, and then the flag is cleared.
                if (pendingBroadcast) {
                    int count = coursePagerAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        PresenterCallbacks callbacks = getTabFragment(i);
                        if (callbacks != null) {
                            Intent intent = new Intent("course_info_change");
                            intent.putExtra("data", course);
                            callbacks.onIntentResult(intent);
                        }
                    }
                    pendingBroadcast = false;
                }

                // Every bind ends by pushing the status to the player and the status tab.
                broadcastCourseStatus();
            }
        }
    }

    /**
     * Reloads the current catalog and applies any stored trial end. It then pushes the status to
     * the player, attaches the listener again, and sends "course_status_change" to the tab at
     * index 1 only.
     */
    protected void broadcastCourseStatus() {
        if (course != null) {
            course.reloadCurrentCatalog();

            // The id is compared as a string, so courseId 42 matches the stored entry "42".
            if (trialCourseIds.contains(String.valueOf(course.courseId))) {
                course.getVideoStatus().markTrialEnded();
            }
            VideoPlayerView player = getPlayer();
            if (player != null) {
                player.updateStatus(course.getVideoStatus());
                player.setListener(playerListener);
            }

            Intent intent = new Intent("course_status_change");
            intent.putExtra("data", course);
            PresenterCallbacks callbacks = getTabFragment(1);
            if (callbacks != null) {
                callbacks.onIntentResult(intent);
            }
        }
    }

    protected VideoPlayerView getPlayer() {
        // Returns null when the view reference is empty or its provider has no player.
        VideoPlayerProvider provider = (VideoPlayerProvider) this.view.get2();
        return provider != null ? provider.getVideoPlayer() : null;
    }

    /**
     * Returns null when there is no adapter yet or when the fragment at that index is not a
     * PresenterProvider.
     */
    protected PresenterCallbacks getTabFragment(int index) {
        if (coursePagerAdapter == null) return null;

        Fragment fragment = coursePagerAdapter.getItem(index);
        PresenterProvider pp = fragment instanceof PresenterProvider ? (PresenterProvider) fragment : null;
        return pp != null ? pp.getCallbacks() : null;
    }

    /**
     * Sharing is enabled only when the share data exists and has a non-empty target url. A tracker
     * for share clicks is attached to the component's share data as well.
     */
    protected void updateShareMenu() {
        ProgressView view = null;
        if (this.view instanceof ProgressView) {
            view = (ProgressView) this.view.get2();
        }

        if (view != null) {
            if (course == null) {
                view.setShareEnabled(false);
            } else {
                ShareData data = course.getShareData(host.getActivity());
                view.setShareEnabled(data != null && !TextUtils.isEmpty(data.targetUrl));

                EventTracker tracker = new EventTracker(gaCategory, "点击分享", null);
                getComponent().getShareData().update(data).gaData(tracker);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // A missing extra yields 0. A null intent keeps the previous courseId, but it is still
            // checked below.
            courseId = intent.getLongExtra("id", 0);
        }

        // Any id of zero or below shows a toast and finishes the activity.
        if (courseId <= 0) {
            host.showToastRes(R.string.tips_open_failed);
            host.getActivity().finish();
        }
    }

    @Override
    public void onCourseEvent(CourseEvent event) {
        if (event != null) {
            switch (event.type) {
                // A data change that carries extras copies the int "data" into the current
                // catalog's type and then reloads the course.
                case CourseEvent.EVENT_DATA_CHANGED:
                    if (event.extras != null) {
                        if (course != null && course.currentCatalog != null) {
                            course.currentCatalog.type = event.extras.getInt("data");
                        }

                        setHasOptionsMenu(true);
                    }
                    break;
                case CourseEvent.EVENT_PLAYLIST_CLEARED:
                    // A cleared playlist is handled only while this presenter is not resumed.
                    if (!resumed) {
                        onPlaybackEnded();
                    }
                    break;
            }
        }
    }

    protected void onContentLoaded() {

    }

    /**
     * The first back press pauses a playing video. If the video is prepared but not playing, a
     * confirm dialog is shown. Both cases return true to consume the press; otherwise back
     * proceeds.
     */
    @Override
    public boolean shouldInterceptBack() {
        VideoPlayerView player = getPlayer();
        if (player == null) return false;

        //若已开始播放则暂停播放
        if (player.isPlaying()) {
            player.setPlaying(false);
            return true;
        }

        //若已准备则提示用户退出
        if (player.isVideoPrepared()) {
            String title = host.getString(R.string.tips);
            String content = host.getString(R.string.confirm_exit_live_video_course);
            String yes = host.getString(R.string.exit);
            String no = host.getString(R.string.cancel);
            DialogUtils.showTwoButtonDialog(host.getActivity(), title, content, yes, no, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        // Exit is confirmed: playback is torn down, the app-wide exit hook runs,
                        // and then the activity finishes.
                        exitPlayback();
                        BangApplication.onActivityExit();
                        host.getActivity().finish();
                    }
                }
            });
            return true;
        }
        return false;
    }

    protected void exitPlayback() {
        // For a free course that is not bought, state 2050 goes to setTrialState, which calls
        // recordTrialCourse and rebroadcasts.
        if (course != null && !course.bought && course.free) {
            setTrialState(2050);
        }

        isExitAllowed();

        VideoPlayerView player = getPlayer();
        if (player != null) {
            // The video is released, unlike onPlaybackEnded, which only pauses it.
            player.releaseVideo();
        }
    }

    /**
     * 播放结束
     */
    protected void onPlaybackEnded() {
        VideoStatus status = course.getVideoStatus();
        if (status != null) {
            // Only states 2 and 3 act; they apply the same trial handling as exitPlayback and then
            // pause the player.
            switch (status.state) {
                case 2:
                case 3:
                    if (course != null && !course.bought && course.free) {
                        setTrialState(2050);
                    }

                    isExitAllowed();
                    VideoPlayerView player = getPlayer();
                    if (player != null) {
                        player.pauseVideo();
                    }
                    break;
            }
        }
    }

    protected boolean isExitAllowed() {
        return true;
    }

    /**
     * Stores the flag on the course and always rebroadcasts. State 2049 creates the timer once and
     * then calls start, which counts the full duration again on each call. State 2050 records the
     * trial.
     */
    protected void setTrialState(int state) {
        if (course != null) {
            course.setVideoStatusFlag(state);

            switch (state) {
                case 2049:
                    if (trialTimer == null) {
                        trialTimer = new CountDownTimer(TRIAL_DURATION_MS, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the trial state moves to 2050 and the
                                // course is reloaded.
                                setTrialState(2050);
                                setHasOptionsMenu(true);
                            }
                        };
                    }
                    trialTimer.start();
                    break;
                case 2050:
                    recordTrialCourse();
                    break;
            }

            broadcastCourseStatus();
        }
    }

    /**
     * Records only paid, unbought courses with a positive id whose status code is not 2048. For
     * example, course 42 in that state cancels the running timer so that onFinish cannot fire,
     * adds "42" to the set and saves it asynchronously with apply.
     */
    protected void recordTrialCourse() {
        if (course != null &&
                course.courseId > 0 &&
                !course.free &&
                !course.bought &&
                course.getVideoStatus().statusCode != 2048) {

                if (trialTimer != null) {
                    trialTimer.cancel();
                    trialTimer = null;
                }

                trialCourseIds.add(String.valueOf(course.courseId));
                prefs.getPrefs().edit().putStringSet(TRIAL_LIST_KEY, trialCourseIds).apply();
        }
    }

    @Override
    public boolean handleResult(Intent intent) {
         if (intent != null) {
            // Switches on the intent's action; the only action handled is a playlist change.
            switch (intent.getAction()) {
                case "course_playlist_change":
                    CourseCatalog catalog = intent.getParcelableExtra("data");
                    if (catalog != null) {
                        // Selects the catalog by the id carried in the intent. The status is
                        // rebroadcast even when no catalog came with it.
                        course.selectCatalog(catalog.catalogId);
                    }

                    broadcastCourseStatus();
                    break;
            }
        }

        // Always returns false, including after a handled action.
        return false;
    }

    /** Main events posted by the activity (postData) go the same way as handled objects. */
    @Override
    public void onDataChanged(Object obj, boolean remove) {
        handleObject(obj);
    }

    @Override
    public boolean handleObject(Object object) {
        // On a user change, the next bind sends the course to every tab; the current video is
        // released and the course is reloaded. Every path returns false.
        if (object != null && object instanceof MainEvent) {
            MainEvent event = (MainEvent) object;
            switch (event.type) {
                case USER_CHANGE:
                    pendingBroadcast = true;
                    if (getPlayer() != null) {
                        getPlayer().releaseVideo();
                    }
                    setHasOptionsMenu(true);
                    break;
            }
        }
        return false;
    }

    protected void initTrialStore() {
        // Preferences are scoped to the cached user's uid, so each user has a separate trial list;
        // a cached user must exist when onInit runs.
        prefs = new UserPrefs(host.getActivity(), AppPreferences.getCachedUser().uid);
        trialCourseIds = prefs.getPrefs().getStringSet(TRIAL_LIST_KEY, null);
    }

    @Override
    public void onPageSelected(Object tab) {
        // Each tab position maps to a tracking label. The chat tab's label depends on whether the
        // current item is a replay, which needs a loaded course.
        if (tab instanceof TabLayout.Tab) {
            switch (((TabLayout.Tab) tab).getPosition()) {
                case CourseDetailPagerAdapter.TAB_INFO:
                    trackAction("详情Tab");
                    break;
                case CourseDetailPagerAdapter.TAB_CATALOG:
                    trackAction("目录Tab");
                    break;
                case CourseDetailPagerAdapter.TAB_CHAT:
                    if (course.isCurrentReplay()) {
                        trackAction("评价Tab");
                    } else {
                        trackAction("交流Tab");
                    }
                    break;
            }
        }
    }

    @Override
    public void finishActivity() {
        // Marks content as showing and then reloads, so setHasOptionsMenu shows the refresh
        // indicator and turns off lazy loading.
        contentShowing = true;
        setHasOptionsMenu(true);
    }
}
