/*
 * A frame layout that shows either a course video or a status panel, chosen by the VideoStatus
 * passed to updateStatus. updateStatus stores that status in a shared field and dispatches on its
 * state to a hidden, course-start, trial, tips-or-playback or video-in-production screen. The
 * status panel, pause overlay and video view are each inflated from a view stub the first time
 * they are needed. Player callbacks stamp a report type onto the same VideoStatus and hand it to
 * the reporter, and releasing the video also stops bandwidth sampling and unregisters the
 * bandwidth listener.
 */
package com.zentania.android.player.video;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.util.CacheUtils;
import com.weltario.bang.util.AppPreferences;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.zentania.android.classroom.model.CourseCatalog;
import com.garrora.media.player.MediaPlayer;
import com.garrora.media.widget.PlayerListeners;
import com.garrora.media.widget.VideoView;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.log.DebugLog;
import com.evnera.develop.log.Logger;
import com.evnera.develop.net.PlayerControl;

import java.text.ParseException;

public class CourseVideoView extends FrameLayout implements View.OnClickListener, VideoPlayerView {
    public static final String LOG_TAG = "CourseVideoView";
    protected View statusView, buttonLayout;
    protected View statusImage, pauseButton;
    protected TextView tryButton, payButton, tipsText;
    protected VideoView videoView;
    protected ViewStub videoViewStub;
    protected ViewStub statusViewStub;
    protected String chatId;
    /**
     * Last status given to updateStatus; the player callbacks write their report fields into this
     * same object before each report, so it has to be set before playback starts.
     */
    protected VideoStatus status;
    protected CourseVideoListener listener;
    /**
     * Registered with ConnectionClassManager when the video view is built and removed again by
     * releaseVideo; its callback body is empty.
     */
    protected ConnectionClassManager.ConnectionClassStateChangeListener bandwidthListener;
    protected View pauseView;

    /**
     * Set to null after the first inflate, which is how ensurePauseView tells that the overlay
     * already exists.
     */
    protected ViewStub pauseViewStub;
    protected VideoStatusReporter statusReporter;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CourseVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    public CourseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    public CourseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseVideoView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        View.inflate(context, R.layout.layout_course_video, this);
        statusReporter = new VideoStatusUploader();
    }

    /**
     * Caches the three stubs; ensureStatusView, initVideoView and ensurePauseView inflate from
     * these fields later and need them to be set.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusViewStub = (ViewStub) findViewById(R.id.videoStatusViewStub);
        videoViewStub = (ViewStub) findViewById(R.id.videoViewStub);
        pauseViewStub = (ViewStub) findViewById(R.id.videoPauseViewStub);
    }

    /**
     * Stores the status, then picks a screen by state: 0 hides and releases the video, 1 shows the
     * start notice, 2 trial playback, 3 tips or full playback, 4 the production notice; any other
     * state only replaces the stored status. Returns false in every case.
     */
    @Override
    public boolean updateStatus(VideoStatus status) {
        this.status = status;

        switch (this.status.state) {
            case 0:
                setVideoVisible(false);
                break;
            case 1:
                showCourseStart();
                break;
            case 2:
                showTrialPlaying();
                break;
            case 3:
                showStatusTips();
                break;
            case 4:
                showMakingStatus();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Playback is blocked only when the user neither bought nor subscribed and the code is not
     * STATUS_NORMAL; otherwise the panel is hidden and playback starts with seeking enabled.
     * Example: isBought=false, isSubscribed=false, statusCode=STATUS_BEFORE_TRIAL shows the tips
     * with the try button, while STATUS_TRIAL_ENDED shows them without it.
     */
    protected void showStatusTips() {
        if (!status.isBought && !status.isSubscribed && status.statusCode != VideoStatus.STATUS_NORMAL) {
            releaseVideo();
            if (videoView != null) {
                videoView.setVisibility(View.GONE);
            }
            ensureStatusView();
            buttonLayout.setVisibility(VISIBLE);
            // Hidden by default and shown again only for the before-trial code below.
            tryButton.setVisibility(View.GONE);

            // Any other non-normal code leaves the tips text as it was set by an earlier call.
            switch (status.statusCode) {
                case VideoStatus.STATUS_BEFORE_TRIAL:
                    tipsText.setText(R.string.tips_info_before_trial_watch_video);
                    tryButton.setVisibility(VISIBLE);
                    break;
                case VideoStatus.STATUS_TRIAL_ENDED:
                    tipsText.setText(R.string.tips_info_end_of_trial_watch_video);
                    break;
            }
            statusView.setVisibility(VISIBLE);
        } else {
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            startPlayback();
            if (videoView != null) {
                if (videoView.getMediaController() != null) {
                    videoView.getMediaController().setSeekBarEnabled(true);
                }
                videoView.setSwitchEnabled(false);
            }
        }
    }

    protected void showTrialPlaying() {
        showStatusTips();
        // Runs after showStatusTips, which enables seeking; reversing the order would leave the
        // seek bar enabled during trial playback.
        if (videoView != null && videoView.getMediaController() != null) {
            videoView.getMediaController().setSeekBarEnabled(false);
        }
    }

    /**
     * Inflates and binds the status panel at most once, guarded by statusView being null.
     */
    protected void ensureStatusView() {
        if (statusView == null) {
            statusView = statusViewStub.inflate();
            tipsText = (TextView) statusView.findViewById(R.id.tipsTitle);
            statusImage = statusView.findViewById(R.id.imgVideoStatus);
            buttonLayout = statusView.findViewById(R.id.buttonLayout);
            tryButton = (TextView) statusView.findViewById(R.id.buttonTry);
            payButton = (TextView) statusView.findViewById(R.id.buttonPay);
            tryButton.setOnClickListener(this);
            payButton.setOnClickListener(this);
        }
        // Reset on every call because showMakingStatus switches the pay button to a different
        // label.
        if (payButton != null) {
            payButton.setText(R.string.button_pay_for_full_streaming_version);
        }
    }

    protected void ensurePauseView() {
        if (pauseViewStub != null) {
            pauseView = pauseViewStub.inflate();
            pauseButton = pauseView.findViewById(R.id.buttonPause);
            // A stub can be inflated only once, so it is dropped here to keep later calls from
            // inflating it again.
            pauseViewStub = null;
            // Tapping pause hides the overlay and replays the stored status, so whichever screen
            // updateStatus selects comes back.
            pauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    pauseView.setVisibility(View.GONE);
                    updateStatus(status);
                }
            });
        }
    }

    /**
     * Releases the video and shows the production notice; a bought or subscribed user gets no
     * buttons and the waiting text, anyone else gets the pay button with its pay-now label.
     */
    protected void showMakingStatus() {
        setVideoVisible(false);

        ensureStatusView();
        final boolean isPurchased = status.isPurchased();
        buttonLayout.setVisibility(isPurchased ? GONE : VISIBLE);
        tryButton.setVisibility(View.GONE);
        payButton.setVisibility(isPurchased ? View.GONE : VISIBLE);
        payButton.setText(R.string.button_pay_imm);
        statusImage.setVisibility(VISIBLE);
        tipsText.setText(isPurchased ? R.string.tips_info_waiting_video_making :
                R.string.tips_info_course_status_video_making);
        statusView.setVisibility(VISIBLE);
    }

    /**
     * Hiding also releases the player, so every screen that calls this with false stops playback
     * and bandwidth sampling.
     */
    protected void setVideoVisible(boolean visible) {
        if (videoView != null) {
            videoView.setVisibility(visible ? VISIBLE : GONE);
        }
        if (!visible) {
            releaseVideo();
        }
    }

    /**
     * Shows the start time of the CourseCatalog stored under "data" in extras; the buttons appear
     * only for users who neither bought nor subscribed.
     */
    protected void showCourseStart() {
        setVideoVisible(false);

        ensureStatusView();
        statusImage.setVisibility(VISIBLE);
        buttonLayout.setVisibility(status.isBought || status.isSubscribed ? GONE : VISIBLE);
        tryButton.setVisibility(View.GONE);
        statusView.setVisibility(VISIBLE);

        CourseCatalog catalog = status.extras.getParcelable("data");
        if (catalog == null) {
            tipsText.setText(R.string.tips_info_no_course_data);
        } else {
            try {
                final String formattedDate = TimeFormatUtil.formatBlankDate(catalog.startTime);
                final String tips = getContext().getString(R.string.tips_info_course_start, formattedDate);
                tipsText.setText(tips);
            } catch (ParseException e) {
                e.printStackTrace();
                // When the start time can't be parsed, the raw string goes into the same message
                // instead.
                tipsText.setText(getContext().getString(R.string.tips_info_course_start, catalog.startTime));
            }
        }
    }

    @Override
    public void setListener(CourseVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the video view's full-screen state, which setPlaying toggles; false while no video
     * view has been built.
     */
    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isFullScreen();
    }

    @Override
    public void setPlaying(boolean playing) {
        if (videoView != null) {
            videoView.setFullScreen(playing);
        }
    }

    @Override
    public boolean isVideoPrepared() {
        return videoView != null && videoView.isPrepared();
    }

    /**
     * True only when a video view existed; besides releasing the player, it unregisters the
     * bandwidth listener and stops sampling if it is running.
     */
    @Override
    public boolean releaseVideo() {
        boolean succeed = false;

        if (videoView != null) {
            ConnectionClassManager.getInstance().remove(bandwidthListener);
            if (DeviceBandwidthSampler.getInstance().isSampling()) {
                DeviceBandwidthSampler.getInstance().stopSampling();
            }
            videoView.release();
            succeed = true;
        }
        return succeed;
    }

    /**
     * Kept in a field so that initVideoView can apply it as the title when the video view is built
     * later.
     */
    @Override
    public void setChatId(String chatId) {
        this.chatId = chatId;
        if (videoView != null) {
            videoView.setTitle(this.chatId);
        }
    }

    /**
     * Shows the pause overlay before releasing; the result is releaseVideo's.
     */
    @Override
    public boolean pauseVideo() {
        ensurePauseView();
        pauseView.setVisibility(VISIBLE);
        return releaseVideo();
    }

    /**
     * Forwards try and pay taps from the status panel to the listener, when one is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonTry:
                if (listener != null) {
                    listener.onTryClicked();
                }
                break;
            case R.id.buttonPay:
                if (listener != null) {
                    listener.onPayClicked();
                }
                break;
        }
    }

    /**
     * Builds the video view once from its stub and wires the listeners; the prepared, completion
     * and buffering callbacks each set a report type on the shared status and report it.
     */
    protected void initVideoView() {
        if (videoView == null) {
            videoView = (VideoView) videoViewStub.inflate();
            videoView.setSwitchEnabled(false);
            // Forwards the lock state to the listener as a visibility change.
            videoView.addPlayPauseView(new PlayerListeners.LockListener() {
                @Override
                public void onLockChanged(boolean locked) {
                    if (listener != null) {
                        listener.onVisibilityChanged(locked);
                    }
                }
            });
            // The first center-view action leaves full screen; the second does nothing.
            videoView.addCenterView(new PlayerListeners.ViewPairListener() {
                @Override
                public void onFirst(View view) {
                    if (videoView != null && videoView.isFullScreen()) {
                        videoView.setFullScreen(false);
                    }
                }

                @Override
                public void onSecond(View view) {

                }
            });
            // Returns false, so the error is not marked as handled here.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }
            });
            // Reads the bandwidth measured since startPlayback began sampling, stops sampling,
            // then sends EVENT_PLAY.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    status.bandwidthKbps = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
                    DeviceBandwidthSampler.getInstance().stopSampling();
                    status.reportType = VideoStatus.EVENT_PLAY;
                    statusReporter.report(status);
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    status.reportType = VideoStatus.EVENT_COMPLETE;
                    statusReporter.report(status);
                }
            });
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Code 701 records the buffering start time and starts sampling; 702 reads the
                    // bandwidth over that span, stops sampling, records the end time and reports
                    // EVENT_BUFFER_END.
                    if (what == 701) {
                        // 缓冲开始
                        status.bufferStartTime = System.currentTimeMillis();
                        DeviceBandwidthSampler.getInstance().startSampling();

                    } else if (what == 702) {
                        // 缓冲结束
                        status.bandwidthKbps = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
                        DeviceBandwidthSampler.getInstance().stopSampling();
                        status.bufferEndTime = System.currentTimeMillis();
                        status.reportType = VideoStatus.EVENT_BUFFER_END;
                        statusReporter.report(status);
                    }
                    return false;
                }
            });

            bandwidthListener = new ConnectionClassManager.ConnectionClassStateChangeListener() {
                @Override
                public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
                }
            };
            // Paired with the removal in releaseVideo.
            ConnectionClassManager.getInstance().register(bandwidthListener);
            // Applies a chat id that was set before the video view existed.
            setChatId(chatId);
        }
    }

    /**
     * Sets the height to a 16:9 box across the screen width; a width of 1080 px gives 1080 / 16 *
     * 9 = 607.5, cast down to 607.
     */
    protected void adjustVideoHeight() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int height = (int) (metrics.widthPixels / 16.0f * 9.0f);

        DebugLog.debug("CourseVideoView", "Bug====== video height old ===>" + videoView.getLayoutParams().height );

        videoView.getLayoutParams().height = height;

        DebugLog.debug("CourseVideoView", "Bug====== video height ===>" + height);

    }

    /**
     * Returns false without starting when there is no status, no catalog under "data", or an empty
     * video URL; otherwise it plays, reports EVENT_OPEN and starts bandwidth sampling, which
     * onPrepared later stops.
     */
    protected boolean startPlayback() {
        boolean succeed = true;

        initVideoView();
        adjustVideoHeight();
        videoView.setVisibility(VISIBLE);

        if (videoView == null || status == null) {
            succeed = false;

        } else {
            CourseCatalog catalog = (CourseCatalog) status.extras.getParcelable("data");

            if (catalog == null) {
                succeed = false;

            } else if (TextUtils.isEmpty(status.videoUrl)) {
                succeed = false;

            } else {
                final Uri uri = Uri.parse(status.videoUrl);

                // Playback resumes from status.timestamp and is labelled with the catalog's video
                // name.
                videoView.setVideoUri(uri, status.timestamp, catalog.getVideoName());
                videoView.requestFocus();
                videoView.start();
                status.reportType = VideoStatus.EVENT_OPEN;
                statusReporter.report(status);
                DeviceBandwidthSampler.getInstance().startSampling();
            }
        }
        return succeed;
    }

    /**
     * Builds a pipe-separated key:value string of fixed project fields, user id, network type,
     * device, app version and, when liveId is non-empty, the chat id; a null or empty liveId
     * leaves the jzb_chatid pair off.
     */
    public static String buildPlayerParams(String liveId) {
        final StringBuffer sBuffer = new StringBuffer();

        // 根据项目分配参数
        sBuffer.append("project:jzb|app:live_jzb|usertype:student|cdntype:1|client:5");
        sBuffer.append("|uid:");
        // Needs a cached user; its uid is appended as it is.
        sBuffer.append(AppPreferences.getCachedUser().uid);

        // 添加网络类型
        String netType = PlayerControl.getNetworkType(BangApplication.getInstance());
        sBuffer.append("|" + "jzb_networktype:");
        sBuffer.append(netType);
        // 添加用户机型信息
        sBuffer.append("|" + "jzb_devicetype:");
        sBuffer.append(android.os.Build.DEVICE);

        sBuffer.append("|" + "jzb_appver:");
        sBuffer.append(CacheUtils.getVersionName(BangApplication.getInstance()));

        if (!TextUtils.isEmpty(liveId)) {
            sBuffer.append("|" + "jzb_chatid:");
            sBuffer.append(liveId);
        }
        return sBuffer.toString();
    }
}
