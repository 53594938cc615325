/*
 * Runs the video area of a course page: a top presenter plays a time-limited trial or the course
 * videos, and a status panel shows pay and try buttons. CourseVideoComponentView creates
 * VideoTrialPresenter, which owns the shared CourseStatus, a per-user store of course ids whose
 * trial has ended, and a countdown timer. Clicks in the status panel go through
 * VideoStatusPresenterImpl to the top presenter's buyCourse or startTrial. Ending a trial records
 * the course id, after which setHasOptionsMenu recomputes the status, posts a CourseEvent of type
 * 1100 on EventBus and pushes the status to the panel. setCourseInfo must be called before the
 * timer fires or a trial, purchase or video switch happens, since those paths dereference
 * courseInfo.
 */
package com.zentania.android.course.component;

import rx.schedulers.Schedulers;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.VideoActivity;
import com.weltario.bang.component.VideoPlayerComponent;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.Video;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.zentania.android.CourseDetailRouter;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.interactor.PayInteracotr;
import com.zentania.android.model.CourseInfo;
import com.zentania.android.model.CoursePayResult;
import com.zentania.android.model.CourseStatus;
import com.zentania.android.model.CourseVideo;
import com.zentania.android.mvp.ActivityHost;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.BaseView;
import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.Presenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.util.ApiUrls;
import com.garrora.media.player.IMediaPlayer;
import com.garrora.media.widget.PlayerListeners;
import com.garrora.media.widget.VideoView;
import com.evnera.develop.storage.CacheStore.ObjectStore;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

/**
 * Groups the presenter and view contracts for the course video area and the status panel beneath
 * it, with their implementations.
 */
public class CourseVideoComponent {

    /**
     * Contract of the top presenter; it also acts as the VideoTrialHelper that the view can hand
     * to the player.
     */
    public interface CourseVideoPresenter extends Presenter<CourseVideoView2>, VideoTrialHelper {
        void onCourseEvent(CourseEvent event);

        CourseStatus getStatus();

        void setCourseInfo(CourseInfo info);

        void buyCourse();

        void startTrial();

        void onVisibilityChanged(boolean userVisible);
    }
    /**
     * Contract the top presenter uses to reach the player and the status panel.
     */
    @Deprecated
    public interface CourseVideoView2 extends MvpView<CourseVideoPresenter> {
        VideoPlayerComponent.VideoPlayerView getPlayer();

        void showStatus(CourseStatus status);

        void startPlayback();

        void setTrialPresenter(VideoTrialHelper trialPresenter);

    }

    /**
     * Holds the course's playback and trial state and reacts to trial timing, back presses,
     * lifecycle calls and course events.
     */
    public static class VideoTrialPresenter extends BasePresenter<CourseVideoView2> implements CourseVideoPresenter, CourseStatus.StatusListener {
        /**
         * Shared with the status panel through showStatus; trialStatus, videoStatus, isPay and
         * courseVideo drive most branches here.
         */
        protected CourseStatus status;
        /**
         * Store keyed by the current user's uid; it holds the ids of courses whose trial has
         * ended.
         */
        protected ObjectStore<VideoTrialPresenter, String> trialRecord;
        protected CountDownTimer trialTimer;
        protected CourseInfo courseInfo;

        /**
         * Calls onInit itself, so the status, store and timer exist as soon as construction
         * returns.
         */
        public VideoTrialPresenter(ViewHost host, CourseVideoView2 view) {
            super(host, view);
            onInit();
        }

        @Override
        protected void onInit() {
            super.onInit();
            status = new CourseStatus(host.getActivity().getResources());
            status.setListener(this);
            // Reads the current user at init time, so the trial record belongs to the user who was
            // signed in when the presenter was built.
            final String uid = BangApplication.getInstance().getCurrentUser().uid;
            trialRecord = new ObjectStore<VideoTrialPresenter, String>(VideoTrialPresenter.class, String.class, uid);

            // 试看时长 5 分钟
            trialTimer = new CountDownTimer(300000L, 1000) {
                // Per-second ticks are ignored; only onFinish has an effect.
                @Override
                public void onTick(long millisUntilFinished) {

                }

                // Ends the trial, then setHasOptionsMenu(true) reads the store again to recompute
                // trialStatus and refresh the panel.
                @Override
                public void onFinish() {
                    onTrialWatchEnd();
                    setHasOptionsMenu(true);
                }
            };

        }

        /**
         * Shared end point for a trial: the timer, the end of the trial video, onResume, the exit
         * dialog and a video switch all come here. The timer is cancelled first so a trial ended
         * early cannot fire onFinish later. The course id is then written to the store on an IO
         * thread, and the status is marked and the player stopped.
         */
        @Override
        public void onTrialWatchEnd() {
            trialTimer.cancel();
            final String courseId = String.valueOf(courseInfo.id);
            // The save result or failure arrives on the main thread but is ignored; contains()
            // in setHasOptionsMenu is what later reads the record.
            trialRecord.add(courseId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onResult((Boolean)o);
                }
                protected void onResult(Boolean result) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {

                }
            });
            status.markTrialWatchEnd();
            view.getPlayer().getPresenter().stopPlayback();
        }

        /**
         * Recomputes the trial state and republishes it. For example, with price 30 and course id
         * 17 already in the store, trialStatus becomes 2050; if 17 is not there it becomes 2048. A
         * course with price 0 or less keeps its trialStatus. The event is posted before the panel
         * is updated.
         */
        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {
            super.setHasOptionsMenu(hasOptionsMenu);
            if (courseInfo.price > 0) {
                status.trialStatus = trialRecord.contains(String.valueOf(courseInfo.id)) ? 2050 : 2048;
            }
            status.update(courseInfo);
            sendVideoChangedEvent();

            view.showStatus(status);
        }

        /**
         * A running trial also ends when the trial video itself has played to its end.
         */
        @Override
        public VideoView.PlayerListener getPlayerListener() {
            return new VideoView.PlayerListener() {
                @Override
                public void onProgress(VideoView videoView, int positionMs, int durationMs) {
                    // The durationMs > 0 guard stops an unknown or zero duration from ending the
                    // trial at position 0.
                    if (status != null && status.trialStatus == 2049 && durationMs > 0 && positionMs >= durationMs) {
                        onTrialWatchEnd();
                    }
                }
            };
        }

        /**
         * Loads a one-item playlist (course title, status.videoUrl, roomId) into the player and
         * asks the view to start it; startTrial, videoStarted and videoListPlayable all go through
         * here.
         */
        protected void playTrialVideo() {
            String url = status.videoUrl;
            VideoActivity.VideoExtras extras = new VideoActivity.VideoExtras(host.getActivity(),
                    new Video(courseInfo.title, url));
            extras.id = courseInfo.roomId;
            VideoPlayerComponent.VideoPresenterContract contract = view.getPlayer().getPresenter();
            contract.setVisible(true);
            contract.setPlaylist(extras);
            view.startPlayback();
        }

        /**
         * Forwards the lifecycle call to the embedded player presenter.
         */
        @Override
        public void onStop() {
            super.onStop();
            view.getPlayer().getPresenter().onStop();
        }

        @Override
        public void onPause() {
            super.onPause();
            view.getPlayer().getPresenter().onPause();
        }

        /**
         * On resume any paid playback is stopped and the player presenter torn down. A trial that
         * was still running on a paid course is then ended, so leaving the screen cannot extend a
         * trial past its record. Playback is stopped last.
         */
        @Override
        public void onResume() {
            super.onResume();
            stopPaidPlayback();
            view.getPlayer().getPresenter().onDestroy();

            if ((courseInfo != null) && (courseInfo.price > 0) &&
                    (status.trialStatus == 2049)) {
                onTrialWatchEnd();
            }
            view.getPlayer().getPresenter().stopPlayback();
        }

        /**
         * Returns true when the back press is consumed. A playing video is paused and nothing else
         * happens. If something is still running, a confirm dialog is shown and true is returned.
         * Otherwise returns false and the host goes back normally.
         */
        @Override
        public boolean shouldInterceptBack() {
            VideoPlayerComponent.VideoPlayerView playerView = view.getPlayer();
            if (playerView == null) {
                return false;
            }
            if (playerView.isVideoPlaying()) {
                playerView.pauseVideo(false);
                return true;
            }
            boolean isVideoRunning = (playerView.getVideoView() != null) &&
                    playerView.getVideoView().isPlaying();
            // Counts as running when videoStatus is 1024 and the course is paid or trialStatus
            // holds the value startTrial sets.
            boolean isLiveRunning = (status.videoStatus == 1024) &&
                    ((status.isPay) || (status.trialStatus == 2049));

            if ((isLiveRunning) || (isVideoRunning)) {
                String title = host.getString(R.string.tips);
                String content = host.getString(R.string.confirm_exit_live_video_course);
                String positive = host.getString(R.string.exit);
                String negative = host.getString(R.string.cancel);

                DialogUtils.showTwoButtonDialog(host.getActivity(), title, content, positive, negative, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // Paid users have no trial to close, so only unpaid exits record the
                            // trial end before the activity finishes.
                            if (!status.isPay) {
                                onTrialWatchEnd();
                            }
                            stopPaidPlayback();
                            view.getPlayer().getPresenter().stopPlayback();
                            BangApplication.onActivityExit();
                            host.getActivity().finish();
                        }
                    }
                });
                return true;
            }
            return false;
        }

        /**
         * Stops the player only for paid courses; a trial keeps playing through this call.
         */
        protected void stopPaidPlayback() {
            if ((status.isPay) && (view.getPlayer() != null)) {
                view.getPlayer().getPresenter().stopPlayback();
            }
        }

        @Override
        public CourseStatus getStatus() {
            return status;
        }

        @Override
        public void setCourseInfo(CourseInfo info) {
            courseInfo = info;
        }

        /**
         * Buys the current course. Third-party payment opens a browser page and returns at once.
         * Otherwise the user's vipscore must cover the price before a confirm dialog is shown.
         * With vipscore 20 and price 30 a toast is shown; with vipscore 50 the dialog appears.
         */
        @Override
        public void buyCourse() {
            if (courseInfo == null) {
                return;
            }

            //记录统计点：点击“购买”
            AnalyticsHelper.trackEventWithContext(host.getActivity(), "03_学堂",
                    "课程内容", "购买");


            if (courseInfo.paymentMode.equals("third")) {
                new BrowserActivity.BrowserIntentBuilder(host.getActivity(), ApiUrls.courseBuyUrl(String.valueOf(courseInfo.id))).start();
                return;
            }
            UserItem user = BangApplication.getInstance().getCurrentUser();
            if (user.vipscore < courseInfo.price) {
                Toast.makeText(host.getActivity(), R.string.ingot_not_enough, Toast.LENGTH_LONG).show();
                return;
            }
            // Builds the confirm text from the formatted price and appends the currency word.
            String content = host.getFormattedString(R.string.text_pay_dialog, courseInfo.price).concat("元宝");
            DialogUtils.showConfirmDialog(host.getActivity(), content, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        PayInteracotr.DefaultCoursePayer impl = new PayInteracotr.DefaultCoursePayer();
                        // The payment request runs on a new thread, and its result and errors are
                        // delivered on the main thread; errors are only printed.
                        impl.payCourse(courseInfo.courseId)
                                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                                .subscribe(new Subscriber<CoursePayResult>() {
                                    @Override
                                    public void onNext(CoursePayResult result) {
                                        handlePayResult(result);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    // Only errorCode 0 together with status 1 counts as success;
                                    // every other combination shows the same error toast. On
                                    // success the cached balance drops by the price (50 becomes 20
                                    // for price 30), is saved, and a USER_INGOT_CHANGE_EVENT
                                    // carrying -30 is posted before the course detail page opens.
                                    public void handlePayResult(CoursePayResult result) {
                                        if (result.errorCode == 0) {
                                            if (result.status == 1) {
                                                Toast.makeText(host.getActivity(), host.getString(R.string.tips_success_increase_group_max_num),
                                                        Toast.LENGTH_SHORT).show();
                                                UserItem user = BangApplication.getInstance().getCurrentUser();
                                                user.vipscore -= courseInfo.price;

                                                AppPreferences.getInstance(host.getActivity()).setUser(user);
                                                org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.USER_INGOT_CHANGE_EVENT, -courseInfo.price));

                                                CourseDetailRouter.openCourseDetail(host.getActivity(), courseInfo.courseId);
                                            } else {
                                                Toast.makeText(host.getActivity(), host.getString(R.string.toast_buy_error),
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Toast.makeText(host.getActivity(), host.getString(R.string.toast_buy_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    }
                }
            });
        }

        /**
         * trialStatus is set before the video loads so the progress listener and back handling
         * treat playback as a trial. The five-minute timer starts last.
         */
        @Override
        public void startTrial() {
            //记录统计点：点击“试看”
            AnalyticsHelper.trackEventWithContext(host.getActivity(), "03_学堂", "课程内容",
                    "试看");
            status.trialStatus = 2049;
            playTrialVideo();
            view.getPlayer().getVideoView().setPlayPauseState(false);
            view.getPlayer().getPresenter().playVideo();

            trialTimer.start();
        }

        /**
         * Only type 1099 with non-null extras is handled: paid playback stops, then the Parcelable
         * under "data" is selected. Null events and other types are ignored.
         */
        @Override
        public void onCourseEvent(CourseEvent event) {
            if (event == null) {
                return;
            }
            Bundle data = event.extras;
            switch (event.type) {
                case 1099:
                    if (data != null) {
                        stopPaidPlayback();
                        selectVideo((CourseVideo) data.getParcelable("data"));
                    }
                    break;
            }
        }

        /**
         * The userVisible argument is not read. When resumed the status is refreshed now;
         * otherwise only pendingVisibleStart is set.
         */
        @Override
        public void onVisibilityChanged(boolean userVisible) {
            if (resumed) {
                setHasOptionsMenu(true);
            } else {
                pendingVisibleStart = true;
            }
        }

        /**
         * Checks run in order: null clears the current video; a running trial ends and switches to
         * the chosen video without the live or membership checks; the current video only rewinds
         * if it already ended; videoStatus 1024 refuses the switch; a video that courseInfo does
         * not contain is ignored silently.
         */
        protected void selectVideo(CourseVideo video) {
            if (video == null) {
                status.courseVideo = null;
                sendVideoChangedEvent();
                return;
            }

            if (status.trialStatus == 2049) {
                onTrialWatchEnd();
                status.updateStatus(video);
                sendVideoChangedEvent();
                view.showStatus(status);

                return;
            }
            //如果再次点击当前正在播放的视频，刷新该视频
            if (video.equals(status.courseVideo)) {
                if (video.isPlayEnd) {
                    view.getPlayer().getVideoView().resetPosition();
                }
                return;
            }
            //正在直播时不能切换视频
            if (status.videoStatus == 1024) {
                Toast.makeText(host.getActivity(), R.string.course_live_playing, Toast.LENGTH_SHORT).show();
                return;
            }

            if (courseInfo.contains(video)) {
                status.updateStatus(video);
                view.showStatus(status);
                //切换视频时发消息
                sendVideoChangedEvent();
            }
        }

        /**
         * Posts type 1100 with the current video under "data", which may be null. onCourseEvent
         * acts only on 1099, so receiving this event there does nothing.
         */
        protected void sendVideoChangedEvent() {
            Bundle video = new Bundle();
            video.putParcelable("data", status.courseVideo);
            org.greenrobot.eventbus.EventBus.getDefault().post(new CourseEvent(1100, video));
        }

        /**
         * Replaces whatever is playing with the current video, starts it at once, and chains to
         * the next course video when it completes.
         */
        @Override
        public void videoStarted() {
            if (view.getPlayer() != null) {
                view.getPlayer().getPresenter().stopPlayback();
            }
            playTrialVideo();
            view.getPlayer().getVideoView().setPlayPauseState(false);
            view.getPlayer().getVideoView().setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    playNextVideo();
                }
            });
            view.getPlayer().getPresenter().playVideo();

            sendVideoChangedEvent();
        }

        /**
         * Loads the video without starting it. A tap on the player resumes if paused, otherwise
         * starts playback, then switches the button to its playing state.
         */
        @Override
        public void videoListPlayable() {
            playTrialVideo();

            VideoView videoView = view.getPlayer().getVideoView();
            videoView.setPlayPauseState(true);
            videoView.setViewClickListener(new PlayerListeners.ViewClickListener() {
                @Override
                public void onClick(View v) {
                    VideoView videoView = view.getPlayer().getVideoView();
                    if (videoView.isPaused()) {
                        videoView.resume();
                    } else {
                        view.getPlayer().getPresenter().playVideo();
                    }
                    videoView.setPlayPauseState(false);
                }
            });
        }

        /**
         * Rewinds the finished video, marks it isPlayEnd so a later reselect rewinds it, and moves
         * to the next course video through selectVideo. When getNextCourseVideo returns null,
         * playback stays on the finished video.
         */
        protected void playNextVideo() {
            if (view.getPlayer() != null) {
                view.getPlayer().getPresenter().stopPlayback();
            }
            view.getPlayer().getPresenter().resetPosition(status.courseVideo.videoUrl);
            status.courseVideo.isPlayEnd = true;
            CourseVideo video = courseInfo.getNextCourseVideo(status.courseVideo);
            if (video != null) {
                selectVideo(video);
            }
        }

    }

    /**
     * Owns the player and the status panel; the constructor creates the top presenter and then
     * calls initView.
     */
    public static class CourseVideoComponentView extends BaseView<CourseVideoPresenter> implements CourseVideoView2 {
        protected VideoTrialHelper trialPresenter;
        protected VideoPlayerComponent.VideoPlayerView player;
        protected VideoStatusContract statusPresenter;
        protected boolean started;

        public CourseVideoComponentView(@Nullable ViewHost host, View view) {
            super(host, view);
            presenter = new VideoTrialPresenter(host, this);

            initView();
        }



        /**
         * Inflates the player and the status panel from view stubs found in the activity decor. It
         * must run before initView and getPlayer, which use both.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();
            ViewStub container = (ViewStub) findViewInDecor(R.id.videoViewStub);
            player = new VideoPlayerComponent.VideoPlayerViewImpl((com.daldaza.BaseActivity) host.getActivity(), container);
            ViewStub statusContainer = (ViewStub) findViewInDecor(R.id.videoStatusViewStub);
            statusPresenter = new VideoStatusView(new ActivityHost(host.getActivity(), statusContainer), statusContainer);
        }

        /**
         * Links the status presenter to the top presenter so pay and try clicks reach buyCourse
         * and startTrial.
         */
        @Override
        public void initView() {
            super.initView();
            statusPresenter.getPresenter().setView(presenter);
        }

        /**
         * Runs its body only once per view, guarded by started. The trial listener is attached
         * only if setTrialPresenter was called before the first call.
         */
        @Override
        public void startPlayback() {
            if (started) {
                return;
            }
            started = true;

            if (trialPresenter != null) {
                VideoView videoView = player.getVideoView();
                videoView.setPlayerListener(trialPresenter.getPlayerListener());
            }
        }

        @Override
        public void setTrialPresenter(VideoTrialHelper trialPresenter) {
            this.trialPresenter = trialPresenter;
        }

        /**
         * A null status is ignored; otherwise it is passed on to the status panel's presenter.
         */
        @Override
        public void showStatus(CourseStatus status) {
            if (status == null) {
                return;
            }
            statusPresenter.getPresenter().showStatus(status);
        }

        @Override
        public VideoPlayerComponent.VideoPlayerView getPlayer() {
            return player;
        }
    }

    /**
     * Contract of the status panel presenter; setView supplies the top presenter that receives the
     * clicks.
     */
    public interface VideoStatusPresenter extends Presenter<VideoStatusContract> {
        void showStatus(CourseStatus status);

        void setView(CourseVideoPresenter topPresenter);

        void onPayClick();

        void onTryClick();
    }

    public interface VideoStatusContract extends MvpView<VideoStatusPresenter> {
        void showStatus(CourseStatus status);
    }

    /**
     * Forwards pay and try clicks to the top presenter; before setView is called, clicks do
     * nothing.
     */
    public static class VideoStatusPresenterImpl extends BasePresenter<VideoStatusContract> implements VideoStatusPresenter {
        protected CourseVideoPresenter topPresenter;

        public VideoStatusPresenterImpl(ViewHost host, VideoStatusContract view) {
            super(host, view);
        }

        @Override
        public void setHasOptionsMenu(boolean hasOptionsMenu) {
            super.setHasOptionsMenu(hasOptionsMenu);
        }

        @Override
        public void setView(CourseVideoPresenter presenter) {
            topPresenter = presenter;
        }

        @Override
        public void onPayClick() {
            if (topPresenter != null) {
                topPresenter.buyCourse();
            }
        }

        @Override
        public void onTryClick() {
            if (topPresenter != null) {
                topPresenter.startTrial();
            }
        }

        /**
         * Shows or hides the panel from isStatusViewVisible; the view is redrawn only when
         * visible, so a hidden panel keeps its last content.
         */
        @Override
        public void showStatus(CourseStatus status) {
            setUserVisible(status.isStatusViewVisible);
            if (status.isStatusViewVisible) {
                view.showStatus(status);
            }
        }

    }


    /**
     * Status panel with a tips title, try and pay buttons, and a status image.
     */
    public static class VideoStatusView extends BaseView<VideoStatusPresenter> implements View.OnClickListener, VideoStatusContract {
        @BindView(R.id.tipsTitle)
        protected TextView tipsTitle;
        @BindView(R.id.buttonTry)
        protected TextView buttonTry;
        @BindView(R.id.buttonPay)
        protected TextView buttonPay;
        @BindView(R.id.videoStatusLayout)
        protected LinearLayout videoStatusLayout;
        @BindView(R.id.buttonLayout)
        protected LinearLayout buttonLayout;
        @BindView(R.id.imgVideoStatus)
        protected ImageView videoStatusImage;

        public VideoStatusView(@Nullable ViewHost host, ViewStub view) {
            super(host, view);
            presenter = new VideoStatusPresenterImpl(host, this);

        }

        /**
         * Binds the ButterKnife fields; this must happen before getTracker and showStatus touch
         * them.
         */
        @Override
        public void onPayClick() {
            super.onPayClick();
            ButterKnife.bind(this, view);
        }

        /**
         * Sets both buttons to report clicks to onClick.
         */
        @Override
        public void getTracker() {
            super.getTracker();
            buttonTry.setOnClickListener(this);
            buttonPay.setOnClickListener(this);
        }

        /**
         * The try button clears the empty state before starting the trial; the pay button starts a
         * purchase.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonTry:
                    showEmpty(false);
                    presenter.onTryClick();
                    break;
                case R.id.buttonPay:
                    presenter.onPayClick();
                    break;
            }
        }

        /**
         * buttonTry visibility changes only while the button layout is visible, so a hidden layout
         * keeps the try button's last state. A null or empty tipsText shows as an empty title.
         */
        @Override
        public void showStatus(CourseStatus status) {
            StatusViewData data = status.statusViewData;
            buttonLayout.setVisibility(data.layoutVisible ? View.VISIBLE : View.GONE);
            if (data.layoutVisible) {
                buttonTry.setVisibility(data.tryVisible ? View.VISIBLE : View.GONE);
            }
            tipsTitle.setText(TextUtils.isEmpty(data.tipsText) ? "" : data.tipsText);
            videoStatusImage.setVisibility(data.imageVisible ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Plain holder for what the status panel shows; read only by VideoStatusView.showStatus.
     */
    public static class StatusViewData {
        public boolean layoutVisible;
        public boolean tryVisible;
        public String tipsText;

        public boolean imageVisible;

    }


}
