/*
 * Drives a chat-room screen that carries a live video course. VideoCoursePresenter fetches the
 * room's course off the main thread and maps it to one of three statuses: 1 is waiting for the
 * next course, 2 is live, and 3 is ended. VideoCourseViewHolder turns each status into what the
 * screen shows: a placeholder or a lazily created video player above the chat, and a matching top
 * margin for the chat content. Three flags steer later calls. videoStatus in the presenter gates
 * the exit prompt and playback retries; playbackStopped decides whether a live stream auto-plays;
 * videoBehind in the view suppresses margin changes while the video sits behind the chat.
 */
package com.weltario.bang.component;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.VideoActivity;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.model.Video;
import com.weltario.bang.model.VideoCourse;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.GuideHelper;
import com.daldaza.BaseActivity;
import com.garrora.media.widget.PlayerListeners;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.log.Logger;
import com.evnera.develop.view.improve.keyboard.KeyboardWatcherRelativeLayout;

import java.text.ParseException;

public class LiveVideoCourseComponent {
    public static final String TAG = LiveVideoCourseComponent.class.getSimpleName();

    /**
     * View side of the live course screen; status updates arrive from VideoCoursePresenter through
     * VideoCourseStatusView.
     */
    public static class VideoCourseViewHolder extends ChatRoomComponents.NormalChatRoomView implements VideoCourseStatusView {
        protected View chatContentLayout;
        protected LiveTeachChatComponent.TeacherChatViewContract teacherComponent;
        /**
         * Null until the first status-2 update creates it, so callers of getVideoController must
         * handle null.
         */
        protected VideoPlayerComponent.VideoPlayerView videoController;
        protected KeyboardWatcherRelativeLayout keyboardWatcherLayout;
        /**
         * True while the video sits behind the chat; status updates then leave the chat margin
         * alone.
         */
        protected boolean videoBehind;
        /**
         * Height the placeholder layout had when the views were first found, used to restore it
         * whenever no course is live.
         */
        protected int emptyLayoutHeight;
        /**
         * Chat top margin used while nothing is playing, read from the video_empty_height
         * dimension.
         */
        protected int chatContentMargin;
        private View emptyLayout;
        private TextView courseStatusView;
        private boolean videoVisible;

        public VideoCourseViewHolder(BaseActivity activity, View rootView) {
            super(activity, rootView);

        }

        @Override
        protected void createChatListPresenter() {
            presenter = new VideoCoursePresenter(activity, this);
        }

        @Override
        public void initViews() {
            super.initViews();
            keyboardWatcherLayout = (KeyboardWatcherRelativeLayout) findView(R.id.keyboardWatcherLayout);
            chatContentLayout = findView(R.id.chat_content_layout);
            emptyLayout = findView(R.id.videoEmptyLayout);
            courseStatusView = (TextView) findView(R.id.videoCourseStatus);
            // Captured before any status update changes the height, so it holds the layout's own
            // value.
            emptyLayoutHeight = emptyLayout.getLayoutParams().height;
            teacherComponent = new LiveTeachChatComponent.TeacherChatViewImpl(activity, findView(R.id.teacher_root_layout));
            // Teacher panel starts collapsed, with its history shown.
            teacherComponent.setExpandState(false, false);
            teacherComponent.setHistoryVisible(true);
        }

        @Override
        public void initResources() {
            super.initResources();
            chatContentMargin = activity.getResources().getDimensionPixelSize(R.dimen.video_empty_height);
        }

        @Override
        public void initListeners() {
            super.initListeners();
            // Lets the root layout report keyboard open and close events to the input component.
            keyboardWatcherLayout.setKeyboardListener(inputComponent.getKeyboardListener());
            titleComponent.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatRoomComponents.ChatRoomPresenterContract) presenter).onExit();
                }
            });
        }

        @Override
        protected void initSpecialViewStub() {
            // normalStub is set on the first call, so both stubs are inflated at most once.
            if (normalStub == null) {
                normalStub = (ViewStub) findView(R.id.viewStubChatRoomVideoTeach);
                normalStub.inflate();
                Logger.warn("bug initSpecialViewStub ===> videoEmptyViewStub");
                ((ViewStub) findView(R.id.videoEmptyViewStub)).inflate();
            }
        }

        @Override
        public void recreate() {
            super.recreate();
            // The new presenter replaces the one the parent set up, keeping this screen's video
            // behaviour after recreation.
            presenter = new VideoCoursePresenter(activity, this);
        }

        /**
         * Builds the player over contentView and ties its lock state to the rest of the screen.
         */
        public void createVideoController() {
            videoController = new VideoPlayerComponent.VideoPlayerViewImpl(activity, contentView);

            videoController.getVideoView().setLockListener(new PlayerListeners.LockListener() {
                @Override
                public void onLockChanged(boolean locked) {
                    titleComponent.setVisible(!locked);
                    announcementComponent.getPresenter().setEnabled(!locked);
                    chatListView.getPresenter().setAutoScroll(!locked);
                    // While locked, the title, announcements, auto-scroll, teacher panel and input
                    // are all hidden or disabled, and the teacher header is taken off the chat
                    // list; unlocking puts every one of them back.
                    if (locked) {
                        chatListView.removeHeaderView();
                    } else {
                        chatListView.addHeaderView(teacherComponent.getTeacherRootView());
                    }
                    teacherComponent.setVisible(!locked);
                    inputComponent.setInputVisible(locked ? false : true);
                }
            });
            videoController.getVideoView().setControlsListener(new PlayerListeners.ControlsListener() {
                @Override
                public void onVisibilityChanged(boolean shown) {
                }

                @Override
                public void onPrimaryClick(View v) {

                }

                @Override
                public void onSecondaryClick(View v) {

                }
            });
        }

        @Override
        public VideoPlayerComponent.VideoPlayerView getVideoController() {
            return videoController;
        }

        @Override
        public void updateVideoCourseStatus(int status, String title) {
            boolean isNotTeaching = true;
            int tHeight = emptyLayoutHeight;
            int chatTopMargin = chatContentMargin;

            // An empty title keeps whatever text the status view already shows.
            if (!TextUtils.isEmpty(title)) {
                courseStatusView.setText(title);
            }

            switch (status) {
                case 1://STATUS_NEXT_COURSE
                    if (videoController != null) {
                        videoController.setVideoVisible(false);
                    }
                    break;
                case 2://STATUS_STARTED
                    // The controller is created lazily on the first live status so that
                    // getVideoHeight below has something to measure.
                    if (videoController == null) {
                        createVideoController();
                    } else {
                        videoController.setVideoVisible(true);
                    }

                    isNotTeaching = false;
                    // Example: with a 600px player, the placeholder height and the chat top margin
                    // both become 600, so the chat starts right below the video.
                    tHeight = chatTopMargin = videoController.getVideoHeight();
                    break;
                case 3://STATUS_ENDED
                    if (videoController != null) {
                        if (videoController.getVideoView().isFullScreen()) {
                            videoController.getVideoView().setFullScreen(false);
                        }
                        videoController.setVideoVisible(false);
                    }
                    break;
            }

            emptyLayout.setVisibility(isNotTeaching ? View.VISIBLE : View.GONE);
            emptyLayout.getLayoutParams().height = tHeight;

            Logger.warn("bug   updateVideoCourseStatus   ===> chatContentMargin:" + chatTopMargin +
                    "    isNotTeaching ? > " + isNotTeaching + "  tHeight > " + tHeight);

            // While the video is behind, updateVideoBehindState owns the margin (0), so a status
            // change must not push the chat back down.
            if (!videoBehind) {
                setChatTopMargin(chatTopMargin);
            }
        }

        /**
         * Assumes chatContentLayout sits in a RelativeLayout, since its layout params are cast to
         * that type.
         */
        public void setChatTopMargin(int chatTopMargin) {
            RelativeLayout.LayoutParams chatLayoutParams = (RelativeLayout.LayoutParams)
                    chatContentLayout.getLayoutParams();
            chatLayoutParams.topMargin = chatTopMargin;

            // Both the container and the chat layout are marked dirty and re-laid out so that the
            // changed margin is measured at once.
            keyboardWatcherLayout.forceLayout();
            keyboardWatcherLayout.requestLayout();
            chatContentLayout.forceLayout();
            chatContentLayout.requestLayout();
        }

        @Override
        public void setEmptyVisible(boolean visible) {
            emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showHistoryGuide() {
            // Each guide has its own key string, so the history and voice guides are tracked
            // separately.
            GuideHelper.showGuideIfNew(activity,
                    R.drawable.guide_chat_replay,
                    findView(R.id.image),
                    "LIVE_VIDEO_TEACH_HISTORY"
            );
        }

        @Override
        public void showVoiceGuide() {
            GuideHelper.showGuideIfNew(activity,
                    R.drawable.bang_guide_video_1,
                    findView(R.id.image),
                    "LIVE_VIDEO_TEACH_VOICE"
            );
        }

        /**
         * Margin rule: behind gives 0; in front and playing gives the video height; in front and
         * not playing gives the dimension margin. isPlaying must only be true once the controller
         * exists, since its height is read.
         */
        @Override
        public void updateVideoBehindState(boolean behind, boolean isPlaying) {
            videoBehind = behind;
            int marginTop = 0;
            if (!behind) {
                if (isPlaying) {
                    marginTop = videoController.getVideoHeight();
                } else {
                    marginTop = chatContentMargin;
                }

            }
            Logger.warn("viewStatus bug updateVideoBehind ===>" + behind + "    isPlaying===>" + isPlaying + "   marginTop===>" + marginTop);
            setChatTopMargin(marginTop);
        }

        @Override
        public LiveTeachChatComponent.TeacherChatViewContract getTeacherView() {
            return teacherComponent;
        }
    }

    /**
     * Presenter side: loads the room's course and keeps videoStatus in step with what the view
     * shows.
     */
    public static class VideoCoursePresenter extends ChatRoomComponents.DefaultChatRoomPresenter
            implements VideoCourseContract {
        protected CourseInteractor.CourseRepository courseInteractor;

        /**
         * 0 until the first course load, then 1 (next), 2 (live) or 3 (ended).
         */
        protected int videoStatus;

        protected VideoCourse videoCourse;

        /**
         * Makes the join tracking event fire once per join, until onChatRoomLeft clears it.
         */
        private boolean chatRoomJoined;

        private rx.Subscription courseSubscription;
        /**
         * Set by the player when the user stops or resumes; a stopped stream is not auto-played
         * when the course turns live.
         */
        private boolean playbackStopped;

        public VideoCoursePresenter(BaseActivity activity, ChatRoomComponents.ChatRoomViewContract cl) {
            super(activity, cl);
            init();
        }

        @Override
        public void onChatRoomJoined(XmppUserChatRooms.UserChatRoom userChatRoom) {
            super.onChatRoomJoined(userChatRoom);
            if (!chatRoomJoined && room != null) {
                chatRoomJoined = true;

                //统计
                activity.trackEvent("视频直播群_" + room.name + "_video");
            }
        }

        @Override
        public void onChatRoomLeft(XmppUserChatRooms.UserChatRoom userChatRoom) {
            super.onChatRoomLeft(userChatRoom);
            chatRoomJoined = false;
        }

        @Override
        public void onRoomLoaded() {
            super.onRoomLoaded();
            if (view != null) {
                // Hands the loaded room to the teacher panel so it can load that room's messages.
                view.getTeacherView().getPresenter().setChatRoom(room);
            }
        }


        @Override
        protected void init() {
            super.init();
            courseInteractor = new CourseInteractor.CourseInteractorImpl();
        }

        @Override
        public void onExit() {
            super.onExit();
            // Only a live course asks for confirmation. Confirming stops playback if a player
            // exists, leaves the video room and closes the screen, and cancelling keeps everything
            // as it was.
            if (videoStatus == 2) {
                String title = getString(R.string.tips);
                String content = getString(R.string.confirm_exit_live_video_course);
                String positive = getString(R.string.exit);
                String negative = getString(R.string.cancel);

                DialogUtils.showTwoButtonDialog(activity, title, content, positive, negative,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(
                                    @NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    VideoPlayerComponent.VideoPlayerView videoView =
                                            ((ChatRoomComponents.ChatRoomViewContract) view).getVideoController();
                                    if (videoView != null) {
                                        videoView.getVideoPresenter().stopPlayback();
                                    }
                                    BangApplication.exitVideoRoom();
                                    activity.finish();
                                }
                            }
                        });
            } else {
                BangApplication.exitVideoRoom();
                activity.finish();
            }
        }

        @Override
        public void onRoomStateChanged(boolean createNew) {
            super.onRoomStateChanged(createNew);
            // Every room state change refetches the course, so the status can move between 1, 2
            // and 3.
            loadCourse();
        }

        @Override
        public void release() {
            super.release();
            // Cancelling the pending course request keeps its callbacks from reaching views after
            // release.
            if (courseSubscription != null) {
                courseSubscription.unsubscribe();
            }
            VideoPlayerComponent.VideoPlayerView videoView = view.getVideoController();
            if (videoView != null) {
                videoView.getVideoPresenter().stopPlayback();
            }
        }

        private void showNextCourseStatus() {
            videoStatus = 1;
            // With a start time the text shows it reformatted. If it cannot be parsed, the trace
            // is printed and the view is not updated, although videoStatus is already 1.
            if (videoCourse != null && !TextUtils.isEmpty(videoCourse.startTime)) {
                try {
                    view.updateVideoCourseStatus(1, formatString(R.string.text_next_video_course,
                            TimeFormatUtil.reformatDateTimeBlank(videoCourse.startTime)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                view.updateVideoCourseStatus(1, getString(R.string.text_video_course_wait));
            }
        }

        private void showLiveCourse() {
            videoStatus = 2;
            // The view must switch to status 2 first, since that is what creates the controller
            // read two lines later.
            view.updateVideoCourseStatus(2, null);

            Video video = new Video(videoCourse.title, videoCourse.getLiveUrl());
            VideoActivity.VideoExtras extras = new VideoActivity.VideoExtras(activity, video);
            // The room name is used as the playlist id for the player.
            extras.id = room.name;
            VideoPlayerComponent.VideoPresenterContract videoPresenter = view.getVideoController()
                    .getVideoPresenter();
            videoPresenter.setPlaylist(extras);
            // Playlist is set either way, so a later resume can start this stream.
            if (!playbackStopped) {
                videoPresenter.playVideo();
            }

        }

        private void showEndedCourse() {
            videoStatus = 3;
            view.updateVideoCourseStatus(3, getString(R.string.text_video_course_end));
        }

        @Override
        public void loadCourse() {
            // The request runs on an IO thread and its results arrive on the main thread; the
            // subscription is kept so that release can cancel it.
            courseSubscription = courseInteractor.getRoomVideoCourse2(room.name)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .unsubscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new rx.Subscriber<VideoCourse>() {
                        @Override
                        public void onNext(VideoCourse course) {
                            onCourseLoaded(course);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Permission errors are silent; a 404 message gets its own toast and
                            // any other error the no-network toast. A null error message gets
                            // the no-network toast.
                            String msg = e.getMessage();
                            if (msg == null || !msg.contains("android.permission.READ_PHONE_STATE")) {
                                if ("HTTP 404 OK".equals(msg)) {
                                    Toast.makeText(activity, "未获取到直播数据", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.tips_failed_get_video_course_no_net, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        public void onCourseLoaded(VideoCourse course) {
                            // Stored so that showNextCourseStatus and showLiveCourse can read its
                            // start time, title and URL.
                            videoCourse = course;
                            updateCourseStatus(course);
                        }
                    });
        }

        private void updateCourseStatus(VideoCourse course) {
            // Decision order: an end time means ended even if a real start time is set; otherwise
            // a real start time means live; otherwise, or with no course at all, it is waiting.
            // Example: endTime empty and realStartTime set gives status 2.
            if (course != null) {
                ((LiveTeachChatComponent.TeacherChatPresenter) view.getTeacherView().getPresenter()).showTeachers(course.teachers);
                if (!TextUtils.isEmpty(course.endTime)) {
                    showEndedCourse();
                    view.showHistoryGuide();
                } else {
                    if (!TextUtils.isEmpty(course.realStartTime)) {
                        view.showVoiceGuide();
                        Logger.debug(TAG, "bug ===> ChatVideoViewPresenter updateVideoCourseStarted");
                        showLiveCourse();
                    } else {
                        showNextCourseStatus();
                    }
                }
            } else {
                showNextCourseStatus();
            }
        }

        @Override
        public void onVideoBehind(boolean videoBehind) {
            Logger.warn("bug updateVideoBehind ===>" + videoBehind);
            view.getVideoPlayerView().getVideoPresenter().setVideoBehind(videoBehind);
            // Passes "live" as the playing flag, so the view uses the video height only for status
            // 2.
            view.updateVideoBehindState(videoBehind, videoStatus == 2);
        }

        @Override
        public void onPlaybackStateChanged(boolean playbackStopped) {
            this.playbackStopped = playbackStopped;
            // With no controller yet, only the flag is saved, and it takes effect at the next
            // showLiveCourse.
            VideoPlayerComponent.VideoPlayerView videoView = view.getVideoController();
            if (videoView != null) {
                if (this.playbackStopped) {
                    Logger.warn(TAG, "bug ===> 历史直播课程 视频 发生变化    stopPlayback");
                    videoView.getVideoView().stopVideo();
                } else {
                    Logger.warn(TAG, "bug ===> 历史直播课程 视频 发生变化    continuePlaying(0)");
                    // Resuming a live course retries the stream; in any other status the course is
                    // reloaded in case it has gone live since.
                    if (videoStatus == 2) {
                        videoView.getVideoPresenter().retryPlay();
                    } else {
                        loadCourse();
                    }
                }
            }
        }

    }

    public interface VideoCourseContract {
        void loadCourse();

        void onVideoBehind(boolean videoBehind);

        void onPlaybackStateChanged(boolean playbackStopped);
    }

    /**
     * Status codes passed to updateVideoCourseStatus are 1 (next), 2 (live) and 3 (ended).
     */
    public interface VideoCourseStatusView {
        VideoPlayerComponent.VideoPlayerView getVideoController();

        void updateVideoCourseStatus(int status, String title);

        void setEmptyVisible(boolean visible);

        void showHistoryGuide();

        void showVoiceGuide();

        void updateVideoBehindState(boolean behind, boolean showed);
    }
}
