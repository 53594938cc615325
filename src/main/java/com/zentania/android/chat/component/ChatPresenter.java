/*
 * Chooses which fragment a chat screen shows, from parameters read out of the hosting activity's
 * intent. isFragmentEnabled parses those parameters and requires a course id above zero or a
 * non-empty room jid. For type 1 it also looks up the current user's visible room in the local
 * database, and finishes the activity with a toast if none is found. setHasOptionsMenu then shows
 * a chat, course or Q&A fragment based on type. Callers run isFragmentEnabled first so that
 * chatActivity and chatRoom match the current intent.
 */
package com.zentania.android.chat.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.ChatActivity;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.model.XmppUserChatRooms;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.chat.fragment.ChatFragment;
import com.zentania.android.chat.fragment.QAChatFragment;
import com.zentania.android.course.CourseFragment;
import com.zentania.android.course.CourseParam;
import com.zentania.android.course.component.CourseDetailComponent;
import com.zentania.android.dynamic.DynamicPresenter;
import com.zentania.android.dynamic.DynamicViewContract;
import com.zentania.android.mvp.ViewHost;
import com.daldaza.BaseActivity;

import java.util.ArrayList;

public class ChatPresenter extends DynamicPresenter{
    private String chatId;
    private XmppUserChatRooms.UserChatRoom chatRoom;
    protected ChatActivity.ChatParams chatActivity;
    protected CourseFragment courseParam;

    public ChatPresenter(ViewHost host, DynamicViewContract view) {
        super(host, view);
    }

    /**
     * This method needs chatActivity, and for type 1 also chatRoom, to have been set by
     * isFragmentEnabled. Otherwise the switch dereferences null.
     */
    @Override
    public void setHasOptionsMenu(boolean isVisibleToUser) {
        super.setHasOptionsMenu(isVisibleToUser);
        BaseFragment fragment = null;
        // 1: chat room, 2: course detail, 3: class room Q&A
        switch (chatActivity.type) {
            case 1:
                // Live rooms and every other room type both get a ChatFragment. The early return
                // skips the showFragment call at the end.
                switch (chatRoom.getRoomType()) {
                    case LIVE_VIDEO_TEACH:
                    case LIVE_TEACH:
                        fragment = ChatFragment.newInstance();
                        showFragment(fragment);
                        return;
                    default:
                        fragment = ChatFragment.newInstance();
                        showFragment(fragment);
                        return;
                }
            case 2:
                // The CourseFragment is kept so that onNewIntent can read its current position
                // later.
                courseParam = CourseFragment.newInstance(chatActivity.courseParam);
                fragment = courseParam;
                break;
            case 3:
                fragment = QAChatFragment.newInstance(chatActivity.roomJid);
                break;
        }
        showFragment(fragment);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if(isFragmentEnabled()){
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The previous course parameters are captured before isFragmentEnabled parses the new
        // intent and replaces chatActivity.
        CourseParam lastCourseParam = null;
        if(chatActivity != null && chatActivity.courseParam != null) {
            lastCourseParam = chatActivity.courseParam;
        }
        if(isFragmentEnabled()) {
            // When the new course has its flag set, the old course takes the new status and the
            // fragment's current position, while the new course's status is reset to 0. The old
            // course is then pushed onto CourseDetailComponent's shared courseParams list.
            if (chatActivity.courseParam != null && chatActivity.courseParam.flag) {
                if (lastCourseParam != null) {
                    lastCourseParam.status = chatActivity.courseParam.status;
                    chatActivity.courseParam.status = 0;
                    if (courseParam != null) {
                        lastCourseParam.type = courseParam.getPosition();
                    }
                    CourseDetailComponent.courseParams.add(lastCourseParam);
                }
            }
            setHasOptionsMenu(true);
        }
    }

    @Override
    protected boolean isFragmentEnabled() {
        // Each call parses the intent again. As side effects it updates chatActivity, chatId and
        // chatRoom, and it may finish the activity.
        BaseActivity activity = (BaseActivity) host.getActivity();
        chatActivity = ChatActivity.ChatParams.fromIntent(activity, activity.getIntent());
        boolean fragmentEnabled = true;
        // A course id of 0 or less counts as no course.
        boolean hasCourse = chatActivity.courseParam != null && chatActivity.courseParam.courseId > 0;
        boolean hasRoom = !TextUtils.isEmpty(chatActivity.roomJid);
        if (hasCourse || hasRoom) {
            if (chatActivity.type == 1) {
                chatId = BangApplication.getInstance().getCurrentUser().uid;
                // Only rooms visible to the current user with this jid are returned. If there are
                // several, the first one is used.
                ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(activity, activity.gson, chatId, chatActivity.roomJid, true);
                if (rooms.size() > 0) {
                    chatRoom = rooms.get(0);
                } else {
                    chatRoom = null;
                }
                if (chatRoom == null) {
                    // The activity is closed and the user is told they are not in the room.
                    // Returning false makes callers skip showing any fragment.
                    activity.finish();
                    Toast.makeText(activity, R.string.tips_not_in_room, Toast.LENGTH_LONG).show();
                    fragmentEnabled = false;
                }
            }
        } else {
            fragmentEnabled = false;
        }
        return fragmentEnabled;
    }
}
