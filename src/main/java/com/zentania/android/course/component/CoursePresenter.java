/*
 * Contract for the presenter behind CourseView. It takes page, chat-room, course and lifecycle
 * input from the screen and events from chat and course sources, and it supplies the state the
 * view asks for.
 */
package com.zentania.android.course.component;

import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.model.XmppUserChatRooms;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.course.CourseEvent;
import com.zentania.android.course.CourseParam;
import com.zentania.android.mvp.Presenter;

public interface CoursePresenter extends Presenter<CourseView> {
    void setCurrentPage(int page);

    void openUri(Uri uri);

    void setFragmentManager(FragmentManager fragmentManager);

    void onChatEvent(ChatEvent event);

    void setChatRoom(XmppUserChatRooms.UserChatRoom item);

    void onCourseEvent(CourseEvent event);

    void setCourseParam(CourseParam courseParam);

    void setCourseId(String id);

    void updateChatRoom(XmppUserChatRooms.UserChatRoom roomItem);

    void setFullScreen(boolean locked);

    void setInputVisible(boolean visible);

    void setVisibleToUser(boolean visibleToUser);

    /**
     * CourseComponentView calls this each time the chat tab is selected while no chat view is set.
     */
    void initChat();

    XmppUserChatRooms.UserChatRoom getChatRoom();

    void onBackClicked();

    /**
     * On the chat tab, decides whether the input bar is shown and which keyboard listener is used.
     */
    boolean isChatEnabled();

    void onPause2();

    void onStop2();

    void onStart();

    /**
     * Supplies the share view that initView gives to the share presenter.
     */
    ShareHelper.ShareView getPlayerConfig();
}
