/*
 * Works out what the course video area should show from CourseInfo snapshots. update picks the
 * live video if it has a URL, else the first recorded video, and updateStatus then sorts it into
 * waiting, playing or ended. Each path fills the shared statusViewData and flags, and the playing
 * and ended paths call checkVideoPlay, which tells the listener when playback may start. Payment
 * and trial state decide which tips and buttons appear. Fields persist between calls.
 */
package com.zentania.android.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.course.component.CourseVideoComponent;
import com.evnera.develop.date.TimeFormatUtil;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;

public class CourseStatus {

    /**
     * 需要等待的时间
     */
    public static final long NEED_WAIT_TIME = 7200000;
    public static final int STATUS_VIDEO_PLAYING = 1024;
    public static final int STATUS_VIDEO_WAITING = 1025;
    public static final int STATUS_VIDEO_END = 1026;

    /**
     * trialStatus starts at 0, which matches none of these values. This class only ever assigns
     * STATUS_TRIAL_WATCH_END, so the other states are set by callers through the public field.
     */
    public static final int STATUS_TRIAL_WATCH_BEFORE = 0x800;
    public static final int STATUS_TRIAL_WATCHING = 0x801;
    public static final int STATUS_TRIAL_WATCH_END = 0x802;

    /**
     * 课程信息状态
     */
    public int videoStatus;
    public String videoUrl;
    /**
     * 关联的视频是否可以播放
     */
    public boolean isCanPlay;
    /**
     * 状态界面展示数据
     */
    public CourseVideoComponent.StatusViewData statusViewData;
    public boolean isStatusViewVisible;
    /**
     * 距视频结束的时间
     */
    protected long afterTime;
    /**
     * 上一次的视频状态
     */
    protected int lastVideoStatus;

    protected Resources resources;
    /**
     * 是否已付费
     */
    public boolean isPay;
    public int trialStatus;
    public boolean isSignUp;
    public CourseVideo courseVideo;

    protected StatusListener listener;

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public CourseStatus(Resources res) {
        this.resources = res;
        statusViewData = new CourseVideoComponent.StatusViewData();
    }

    public void update(CourseInfo courseInfo) {
        lastVideoStatus = videoStatus;

        if (courseInfo == null) {
            updateWaiting();
        } else {

            // A paymentMode equal to the literal string "null" counts as paid, as does isBuy; the
            // purchase layout is shown only to unpaid users.
            isPay = courseInfo.isBuy || "null".equals(courseInfo.paymentMode);
            statusViewData.layoutVisible = !isPay;
            boolean isLiveAbsent = courseInfo.liveVideo == null || TextUtils.isEmpty(courseInfo.liveVideo.liveUrl);
            boolean isVideListAbsent = courseInfo.videoList == null || courseInfo.videoList.size() == 0;

            if (isLiveAbsent && isVideListAbsent) {
                // 直播地址与录播地址都不存在着需要等待
                updateWaiting();
            } else {
                if (!isLiveAbsent) {
                    courseVideo = courseInfo.liveVideo;
                    // afterTime is the time since the chosen video ended. For example, serverTime
                    // 10,000,000 and endTime 2,000,000 give 8,000,000, which is above
                    // NEED_WAIT_TIME, so an ended course shows comments.
                    afterTime = courseInfo.serverTime - courseVideo.endTime;
                    updateStatus(courseVideo);
                } else if (!isVideListAbsent) {
                    courseVideo = courseInfo.videoList.get(0);
                    // The first recorded video is shown, but afterTime is measured from the last
                    // one's endTime.
                    CourseVideo lastVideo = courseInfo.videoList.get(courseInfo.videoList.size() - 1);
                    afterTime = courseInfo.serverTime - lastVideo.endTime;
                    updateStatus(courseVideo);
                }
            }
        }
    }

    private void updateLivePlayEnd() {
        this.videoStatus = STATUS_VIDEO_END;
        this.isStatusViewVisible = true;
        this.isCanPlay = courseVideo.isCanPlay;
        this.videoUrl = courseVideo.videoUrl;

        // The trial closes only when an unpaid viewer was in PLAYING at the previous update, that
        // is, when the live stream ended while being watched. lastVideoStatus is set only in
        // update, so a direct updateStatus call compares against the status captured then.
        if (!isPay && lastVideoStatus == STATUS_VIDEO_PLAYING) {
            trialStatus = STATUS_TRIAL_WATCH_END;

            // 通知试听结束
            if (listener != null) {
                listener.onTrialWatchEnd();
            }
        }

        if (isCanPlay) {
            updateValuableVideoStatus();
            checkVideoPlay();
        } else {
            statusViewData.tryVisible = false;
            statusViewData.imageVisible = isPay;

            int tip;
            if (!isPay) {
                tip = R.string.tips_info_not_pay_waiting_video_making;
            } else {
                tip = R.string.tips_info_waiting_video_making;
            }
            statusViewData.tipsText = resources.getString(tip);
        }
    }

    public void updateStatus(CourseVideo courseVideo) {
        this.courseVideo = courseVideo;

        // No video, or no liveUrl with id 0, means waiting, and no liveUrl with a non-zero id is a
        // finished recording. With a liveUrl, endTime above 0 means ended; otherwise realStartTime
        // above 0 means playing live, and anything else means waiting.
        if (courseVideo == null || (TextUtils.isEmpty(courseVideo.liveUrl) && courseVideo.id == 0)) {
            updateWaiting();
        } else {
            if (TextUtils.isEmpty(courseVideo.liveUrl)) {
                // 播放结束 录播状态
                updateLivePlayEnd();
            } else {
                // 直播状态
                if (courseVideo.endTime <= 0) {
                    if (courseVideo.realStartTime > 0) {
                        // 实际开始时间（realStartTime）大于0时
                        // 播放直播视频
                        updateLivePlaying();
                    } else {
                        updateWaiting();
                    }
                } else {
                    updateLivePlayEnd();
                }
            }
        }
    }

    private void updateLivePlaying() {
        if (courseVideo != null) {
            videoUrl = courseVideo.liveUrl;
        }
        videoStatus = STATUS_VIDEO_PLAYING;
        updateValuableVideoStatus();

        checkVideoPlay();

        // Posts a CourseEvent with code 1101 on the default EventBus each time this path runs.
        EventBus.getDefault().post(new CourseEvent(1101));
    }


    /**
     * 未开始播放状态
     * 该状态下为播放直播未开始
     */
    private void updateWaiting() {
        videoStatus = STATUS_VIDEO_WAITING;
        isStatusViewVisible = true;
        if (courseVideo == null) {
            statusViewData.tipsText = resources.getString(R.string.tips_info_no_course_data);
        } else {
            videoUrl = courseVideo.liveUrl;
            // If formatting the start time fails, tipsText keeps its previous value.
            try {
                statusViewData.tipsText = resources.getString(R.string.tips_info_course_start, TimeFormatUtil.formatBlankDate(courseVideo.startTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //没有付费时数据需要隐藏
        if (isPay) {
            statusViewData.imageVisible = true;
            statusViewData.layoutVisible = false;
        } else {
            // layoutVisible is left alone for unpaid users, so it keeps the value update gave it.
            statusViewData.imageVisible = false;
            statusViewData.tryVisible = false;
        }
    }

    public void updateValuableVideoStatus() {
        // Paid users and active trials hide the status overlay; otherwise it stays, with the try
        // button shown only before a trial starts.
        if (isPay || trialStatus == STATUS_TRIAL_WATCHING) {
            isStatusViewVisible = false;
        } else {
            isStatusViewVisible = true;

            // 可以开始试看
            statusViewData.tryVisible = trialStatus == STATUS_TRIAL_WATCH_BEFORE;
        }
    }

    protected void checkVideoPlay() {
        // Paid users get videoStarted in PLAYING or END and nothing while waiting. Unpaid users
        // get it only during an active trial, and otherwise see the end-of-trial or before-trial
        // tip.
        if (isPay) {

            if (videoStatus == STATUS_VIDEO_PLAYING) {
                if (listener != null) {
                    listener.videoStarted();
                }
            } else if (videoStatus == STATUS_VIDEO_END) {
                if (listener != null) {
                    listener.videoStarted();
                }
            }
        } else {
            if (trialStatus == STATUS_TRIAL_WATCH_END) {
                statusViewData.tipsText = resources.getString(R.string.tips_info_end_of_trial_watch_video);
            } else {

                if (trialStatus == STATUS_TRIAL_WATCHING) {
                    if (listener != null) {
                        listener.videoStarted();
                    }
                } else {
                    statusViewData.tipsText = resources.getString(R.string.tips_info_before_trial_watch_video);
                }
            }
        }
    }

    /**
     * 标志课程试听结束
     */
    public void markTrialWatchEnd() {
        // Changes only trialStatus; the view data catches up on the next update or updateStatus.
        this.trialStatus = STATUS_TRIAL_WATCH_END;
    }

    /**
     * 是否需要展示评论界面
     * 当前状态为结束 && 距结束超过两小时
     */
    public boolean isShowCommentFragment() {
        return videoStatus == STATUS_VIDEO_END && afterTime > NEED_WAIT_TIME;
    }

    public interface StatusListener {

        /**
         * 通知可以开始播放视频
         */
        void videoStarted();

        /**
         * 视频列表可用
         */
        void videoListPlayable();

        /**
         * 试看结束回调
         */
        void onTrialWatchEnd();
    }
}
