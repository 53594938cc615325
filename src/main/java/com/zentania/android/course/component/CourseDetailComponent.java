/*
 * Drives a course detail screen: it loads a course, sends the user to sign-up if needed, and
 * otherwise builds the course pager and joins the course chat room. setCourseParam stores the
 * course id, and setHasOptionsMenu fetches the course on an IO thread and hands it to
 * onCourseLoaded on the main thread. onCourseLoaded then either calls handleSignUp or runs
 * initChat2 followed by bindChatRoom. bindChatRoom resolves the room from the local chat database
 * and pushes it into the sub-presenters through enterChat and onFirstShow. The static courseParams
 * list is a shared last-in-first-out queue that openChatFromParam pops on back or after an
 * unfinished sign-up.
 */
package com.zentania.android.course.component;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.view.View;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.interactor.CourseInteractor;
import com.weltario.bang.model.XmppRoom;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.chat.fragment.CourseChatFragment;
import com.zentania.android.chat.pager.CoursePagerAdapter;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.course.CourseParam;
import com.zentania.android.interactor.GroupInteractor;
import com.zentania.android.model.CourseInfo;
import com.zentania.android.model.CourseStatus;
import com.zentania.android.model.CourseVideo;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.ui.CourseSignUpActivity;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CourseDetailComponent extends BasePresenter<CourseView> implements CoursePresenter {
    /**
     * Request code for the sign-up activity; onActivityResult matches it to set signUpPending and
     * reload the course.
     */
    public static final int REQUEST_SIGN_UP = 10080;
    public static final String TAB_NAME = "课程内容";
    protected ShareHelper.ShareView shareDialog;
    protected CourseInteractor.CourseRepository courseInteractor;
    protected GroupInteractor.GroupSource groupInteractor;

    /**
     * Replaced on each successful load; onFirstShow, bindChatRoom and initChat2 dereference it, so
     * they need a load to have finished first.
     */
    protected CourseInfo courseInfo;
    protected CourseParam courseParam;
    /**
     * Set when the sign-up activity returns, whatever its result code, and read once by
     * handleSignUp so a still-unsigned course does not relaunch sign-up in a loop.
     */
    protected boolean signUpPending;

    protected String userId;
    protected String roomJid;
    protected CoursePagerAdapter chatAdapter;
    protected XmppUserChatRooms.UserChatRoom chatRoom;

    /**
     * 存放的顺序是先进后出
     */
    public static List<CourseParam> courseParams = new ArrayList<CourseParam>();

    /**
     * onInit runs inside the constructor, so the repositories and share presenter exist before any
     * other call.
     */
    public CourseDetailComponent(ViewHost host, CourseView view) {
        super(host, view);
        onInit();
    }

    @Override
    protected void onInit() {
        super.onInit();
        courseInteractor = BangApplication.getInstance().getInteractors().courseRepository;
        groupInteractor = new GroupInteractor.GroupInteractorImpl();
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        shareDialog = new ShareHelper.BaseSharePresenter((BaseActivity) host.getActivity());
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        if (view != null) {
            view.getAnnouncement().getPresenter().setChannel(courseInfo.roomId);
            view.getPhotoComponent().getPresenter().setChatRoom(chatRoom);
            view.getInputComponent().getPresenter().setChatRoom(chatRoom);
        }
    }

    /**
     * Takes the first visible room stored for this user and room JID. If there is none, it builds
     * a room from the course fields, inserts it with visibleType 2 and keeps it as chatRoom, then
     * enters the chat.
     */
    private void bindChatRoom() {
        roomJid = courseInfo.getRoomJId();
        userId = BangApplication.getInstance().getCurrentUser().uid;
        BaseActivity baseActivity = (BaseActivity) host.getActivity();
        List<XmppUserChatRooms.UserChatRoom> list = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(baseActivity, baseActivity.gson, userId, roomJid, true);
        if (list.size() > 0) {
            chatRoom = list.get(0);
        } else {
            chatRoom = null;
        }

        if (chatRoom == null) {
            chatRoom = new XmppUserChatRooms.UserChatRoom();
            chatRoom.name = courseInfo.roomId;
            chatRoom.status = true;
            chatRoom.naturalName = courseInfo.title;
            chatRoom.service_name = courseInfo.serviceDomain;
            XmppRoom xmppRoom = chatRoom.getCourseXmppRoom(userId,
                    BangApplication.getInstance().getCurrentUser().uname,
                    BangApplication.getInstance().getGson());
            xmppRoom.visibleType = 2;
            ChatDbHelper.RoomHelper.insertRoom(baseActivity, xmppRoom);
        }

        enterChat();
    }

    protected void enterChat() {
        // Joins through the chat service before refreshing the sub-presenters, and then makes the
        // announcement visible.
        ChatServiceLauncher.joinRoom(host.getActivity());
        onFirstShow();
        view.getAnnouncement().getPresenter().setVisible(true);
    }

    @Override
    public void initChat() {
        CourseChatFragment chatFragment = this.chatAdapter.getChatFragment();
        if (chatFragment != null) {
            chatFragment.setChatRoom(this.chatRoom);
            view.setChatComponent(chatFragment.getChatComponent());
        }
    }

    @Override
    public void onCourseEvent(CourseEvent event) {
        if (event != null) {
            switch (event.type) {
                case 1100:
                    Bundle bundle = event.extras;
                    if (bundle != null) {
                        CourseVideo courseVideo = bundle.getParcelable("data");
                        courseInfo.currentPlayingVideo = courseVideo;
                        if (chatAdapter != null) {
                            chatAdapter.getVideoListFragment().updateCourseInfo(courseInfo);
                        }
                    } else {
                        return;
                    }
                    break;
                case 1101:
                    refreshChatAdapter();
            }

            // Every non-null event that reaches here, including unknown types, is also passed to
            // the video presenter.
            if (view.getVideoComponent() != null && view.getVideoComponent().getPresenter() != null) {
                view.getVideoComponent().getPresenter().onCourseEvent(event);
            }
        }
    }

    @Override
    public void onChatEvent(ChatEvent event) {
        switch (event.getType()) {
            case VIDEO_COURSE_STATUS_CHANGE:
                // Reloads the course only when a course param with a course id is set.
                if (courseParam != null && courseParam.courseId != 0) {
                    // The fetch runs on the IO scheduler and results come back on the main thread,
                    // because the callback updates views.
                    courseInteractor.getCourseInfo(courseParam.courseId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<CourseInfo>() {
                                public void handleCourseInfo(CourseInfo info) {
                                    courseInfo = info;
                                    notifyCourseChanged();
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(CourseInfo courseInfo) {
                                    handleCourseInfo(courseInfo);
                                }
                            });
                }
                break;
        }
    }

    @Override
    public boolean isChatEnabled() {
        // Returns false until initChat2 has created the adapter.
        return chatAdapter != null ? chatAdapter.isChatFragmentVisible() : false;
    }

    @Override
    public void setCurrentPage(int page) {

    }

    @Override
    public void setCourseParam(CourseParam param) {
        this.courseParam = param;
        if (this.courseParam != null && this.courseParam.courseId > 0) {
            AnalyticsHelper.trackEventWithContext(host.getActivity(), "03_学堂", "课程内容", String.valueOf(this.courseParam.courseId));
        }
    }

    /**
     * Pushes the reloaded course into the video presenter, marks it visible and refreshes the
     * video list; the pager itself is not rebuilt.
     */
    protected void notifyCourseChanged() {
        if (view.getVideoComponent() != null && view.getVideoComponent().getPresenter() != null) {
            view.getVideoComponent().getPresenter().setCourseInfo(courseInfo);
            view.getVideoComponent().getPresenter().onVisibilityChanged(true);
        }
        if (chatAdapter != null) {
            chatAdapter.getVideoListFragment().updateCourseInfo(courseInfo);
        }
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        if (courseParam != null && courseParam.courseId != 0) {
            courseInteractor.getCourseInfo(courseParam.courseId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<CourseInfo>() {
                        public void handleCourseInfo(CourseInfo info) {
                            courseInfo = info;
                            onCourseLoaded();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            showOpenFailed();
                        }

                        @Override
                        public void onNext(CourseInfo courseInfo) {
                            handleCourseInfo(courseInfo);
                        }
                    });
        } else {
            showOpenFailed();
        }
    }

    public void showOpenFailed() {
        Toast.makeText(host.getActivity(), R.string.tips_info_course_open_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * Share data is built first so it is ready whatever path follows. An unsigned course with a
     * positive id goes to sign-up; otherwise, including a null courseParam, the pager is set up
     * and then the chat room is bound.
     */
    protected void onCourseLoaded() {
        if (courseInfo == null) {
            return;
        }

        shareDialog.getShareData()
                .build(host.getActivity(), courseInfo.title, courseInfo.intro, courseInfo.getSingUpUrl());

        if (!courseInfo.isSignUp && courseParam != null && courseParam.courseId > 0) {
            handleSignUp();
        } else {
            initChat2();
            bindChatRoom();
        }
    }

    @Override
    public void openUri(Uri uri) {

    }

    /**
     * On the first pass it launches sign-up and, if courseParam.flag is false, finishes this
     * screen at once. Example: the user backs out of sign-up, onActivityResult sets the flag, and
     * the reload still reports unsigned. This second pass opens a queued chat or finishes the
     * activity.
     */
    protected void handleSignUp() {
        if (signUpPending) {
            signUpPending = false;
            if (!openChatFromParam()) {
                host.getActivity().finish();
            }
        } else {
            Intent intent = new CourseSignUpActivity
                    .CourseSignUpIntentBuilder(host.getActivity(), courseParam.courseId)
                    .createIntent();
            host.getActivity().startActivityForResult(intent, REQUEST_SIGN_UP);

            if (!courseParam.flag) {
                host.getActivity().finish();
            }
        }
    }

    /**
     * Title and video presenter are refreshed on every load. getVideoComponent must be non-null
     * here, unlike the guarded calls elsewhere.
     */
    public void initChat2() {
        view.getTitleBar().setTitle(courseInfo.title);
        CourseVideoComponent.CourseVideoPresenter videoPresenter = view.getVideoComponent().getPresenter();
        videoPresenter.setCourseInfo(courseInfo);
        videoPresenter.setHasOptionsMenu(true);

        // Created only once, so a reload after sign-up keeps the existing pager;
        // refreshChatAdapter is the path that rebuilds it. The first page comes from
        // courseParam.type.
        if (chatAdapter == null) {
            CourseStatus courseStatus = videoPresenter.getStatus();
            chatAdapter = new CoursePagerAdapter(host.getActivity(), this.fragmentManager, courseInfo, courseParam, courseStatus);
            view.setPagerAdapter(chatAdapter);
            view.setCurrentPage(courseParam.type);
            chatAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setInputVisible(boolean visible) {

    }

    @Override
    public void setVisibleToUser(boolean visible) {

    }

    @Override
    public void setFragmentManager(FragmentManager manager) {
        // Stores into the inherited field that initChat2 and refreshChatAdapter pass to
        // CoursePagerAdapter, so it must be set before the course loads.
        this.fragmentManager = manager;
    }

    @Override
    public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {

    }

    @Override
    public void onPause2() {
    }

    @Override
    public void updateChatRoom(XmppUserChatRooms.UserChatRoom userChatRoom) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop2() {

    }

    @Override
    public void setCourseId(String courseId) {

    }

    @Override
    public boolean shouldInterceptBack() {
        boolean result = false;

        if (view.getPhotoComponent().getRootView() != null && view.getPhotoComponent().getRootView().getVisibility() == View.VISIBLE) {
            result = true;
            view.getPhotoComponent().getPresenter().onExit();
        }

        if (!result && view.getVideoComponent() != null) {
            result = view.getVideoComponent().getPresenter().shouldInterceptBack();
        }

        if (!result && (view.getInputComponent().isMorePanelOpen()
                || view.getInputComponent().isEmojiPanelOpen())) {
            result = true;
            view.getInputComponent().setKeyboardPanelOpen(false);
        }

        if (!result) {
            // Popping the static queue here means each back press can open at most one queued
            // chat.
            if (openChatFromParam()) {
                return true;
            }
        }


        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the sign-up request, including a cancel, marks sign-up pending and
        // reloads so the fresh isSignUp value decides what happens next.
        if (requestCode == REQUEST_SIGN_UP) {
            signUpPending = true;
            setHasOptionsMenu(true);
        }
    }

    @Override
    public ShareHelper.ShareView getPlayerConfig() {
        return shareDialog;
    }

    @Override
    public XmppUserChatRooms.UserChatRoom getChatRoom() {
        return chatRoom;
    }

    @Override
    public void onBackClicked() {
        // Logs an analytics event with the course id, only when a course with a positive id is
        // loaded.
        if (courseInfo != null && courseInfo.id > 0) {
            AnalyticsHelper.trackEventWithContext(host.getActivity(), "03_学堂", "分享", String.valueOf(courseInfo.id));
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {

        // Chat list scrolling is enabled exactly when fullScreen is true; a null chat view is
        // skipped, but the video layout is still updated with the current course status.
        com.zentania.android.chat.component.ChatRoomContract.ChatView view = this.view.getChatComponent();
        Logger.warn("bug updateVideoBehind ===>" + fullScreen + "   ===chatListView is " + view);
        if (view != null) {
            view.setScrollEnabled(fullScreen);
        }

        CourseStatus courseStatus = this.view.getVideoComponent().getPresenter().getStatus();

        this.view.updateVideoLayout(fullScreen, courseStatus);
    }

    /**
     * Runs only when this screen has its own courseParam and the shared list is not empty. It
     * removes the last-added param, clears its flag and launches a chat with it; otherwise it
     * returns false.
     */
    protected boolean openChatFromParam() {
        CourseParam param = null;
        if (courseParam != null && courseParams.size() > 0) {
            param = courseParams.remove(courseParams.size() - 1);
            param.flag = false;
            if (param != null) {
                com.weltario.bang.chat.ChatActivity.ChatParams params = new com.weltario.bang.chat.ChatActivity.ChatParams(host.getActivity(), param);
                params.launch();
                return true;
            }
        }

        return false;
    }

    protected void refreshChatAdapter() {
        // Rebuilds only when the chat fragment is not showing. The current page is saved into
        // courseParam.type first, so being on page 1 before the rebuild means setCurrentPage(1)
        // afterwards.
        if (chatAdapter != null && !chatAdapter.isChatFragmentVisible()) {
            courseParam.type = this.view.getCurrentPage();

            CourseStatus courseStatus = this.view.getVideoComponent().getPresenter().getStatus();
            chatAdapter = new CoursePagerAdapter(host.getActivity(), this.fragmentManager, courseInfo, courseParam, courseStatus);
            view.setPagerAdapter(chatAdapter);
            chatAdapter.notifyDataSetChanged();
            this.view.setCurrentPage(courseParam.type);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
