/*
 * Hosts the chat panel of a course screen. The room is not read from an intent; it is pushed in
 * through setChatRoom. The host, which is either the activity or the parent fragment implementing
 * CourseHost, supplies the course component whose presenter is linked to the chat presenter.
 * refreshChatRoom wires and loads the room only once both the view presenter from loadData and the
 * room exist, so whichever of the two arrives second triggers the load. Chat and service events
 * from the event bus are then routed to the chat presenter.
 */
package com.zentania.android.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppUserChatRooms;
import com.zentania.android.base.BaseFragment;
import com.zentania.android.chat.component.ChatRoomContract;
import com.zentania.android.course.component.CourseView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseChatFragment extends BaseFragment<ChatRoomContract.ChatView> {
    public static final String TAG = CourseChatFragment.class.getSimpleName();

    protected BaseActivity hostActivity;
    /**
     * userId and roomJid stay null until refreshChatRoom has loaded a room; the event handlers use
     * them as database keys.
     */
    protected String userId;
    protected XmppUserChatRooms.UserChatRoom chatRoom;
    protected String roomJid;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    protected CourseHost host;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_chat, container, false);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Relies on onAttach having already set hostActivity.
        EmojiManager.getInstance(hostActivity);
        View view = getView();
        // When getView() returns null, no presenter is created and refreshChatRoom is not run.
        if (view != null) {
            this.presenter = new ChatRoomContract.ChatRoomView(new ActivityHost(this,view),view);
            refreshChatRoom();
        }
        // EventBus throws when the same subscriber is registered twice, so registration is skipped
        // when a repeated loadData finds this fragment already registered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBusHelper.register(this);
        }
    }

    protected void refreshChatRoom(){
        // Does nothing until both the presenter and the room are present. For example, setChatRoom
        // before loadData only stores the room, and the call from loadData then loads it.
        if (this.presenter != null && this.chatRoom!=null) {
            if (host!=null) {
                CourseView courseView = host.getCourseComponent();
                if (courseView!=null) {
                    // The course presenter is linked only if the host exposes a course component
                    // at this moment.
                    this.presenter.getPresenter().setCoursePresenter(courseView.getPresenter());
                }
            }
            this.presenter.setFragmentManager(getChildFragmentManager());
            this.presenter.getPresenter().setChatRoom(chatRoom);
            this.presenter.getPresenter().load(true);

            // userId and roomJid are updated only on a successful load, so the event handlers see
            // the values of the last loaded room.
            userId = BangApplication.getInstance().getCurrentUser().uid;
            roomJid = chatRoom.getRoomJid();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserItem me = BangApplication.getInstance().getCurrentUser();
        // Same result-code routing as the standalone chat screen, except that a returned user name
        // goes into the input of the course component supplied by the host.
        if (resultCode == 2007) {
            String url = data.getStringExtra("url");
            Logger.error("BANG CAMERA URL:" + url);
            ChatHelper.sendMessage(hostActivity, "image", me, this.chatRoom, url, 0);
        }

        if (resultCode == 2008 ) {
            String url = data.getStringExtra("url");
            Logger.error("BANG GALLERY URL:" + url);
            ChatHelper.sendMessage(hostActivity, "image", me, this.chatRoom, url, 0);
        }

        if (resultCode == 2016) {
            Bundle bundle = data.getExtras();
            String userName = bundle.getString("kick_user_name");
            // A null host, as after onDetach, skips the insertion.
            if (!TextUtils.isEmpty(userName) && host!=null ) {
                host.getCourseComponent().getInputComponent().insertText(userName);
            }
        }
    }

    public static final CourseChatFragment newInstance(){
        return new CourseChatFragment();
    }

    /**
     * Can be called before or after loadData. Passing null stores it, and refreshChatRoom then
     * does nothing.
     */
    public void setChatRoom(XmppUserChatRooms.UserChatRoom chatRoom) {
        this.chatRoom = chatRoom;
        refreshChatRoom();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = (BaseActivity) activity;
        // The activity is checked first, then the parent fragment; if neither implements
        // CourseHost, attaching fails with IllegalArgumentException. hostActivity is cast
        // regardless, so the activity must also be a BaseActivity.
        if (getActivity() instanceof CourseHost){
            this.host = (CourseHost) getActivity();
        }else if (getParentFragment() instanceof CourseHost) {
            this.host = (CourseHost) getParentFragment();
        }else {
            throw new IllegalArgumentException(activity + " must implement interface " + CourseHost.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        // Events are dropped until loadData has created the presenter.
        if (this.presenter!=null){
            switch (event.getType()) {
                case CLEAR_LOCAL_MESSAGE:
                    Logger.debug(TAG, "ChatMessageEvent--> 清空历史消息－－－》");
                    this.presenter.getPresenter().clearMessages(1);
                    break;
                case MESSAGE_BACK:
                    Bundle bundle = event.getBundle();
                    Uri updateUri = bundle.getParcelable("uri");
                    Logger.error(TAG, "ChatMessageEvent ------> 发送的消息成功返回:" + updateUri);
                    this.presenter.getPresenter().onMessageChanged(updateUri);
                    break;
                case RECEIVE_HISTORY_MESSAGE:
                    Logger.debug(TAG, "ChatMessageEvent--> 接受到历史消息－－－》");
                    this.presenter.getPresenter().onHistoryMessagesReceived(event.getRoomJID());
                    break;
                case RECEIVE_MESSAGE:
                    Logger.debug(TAG, "ChatMessageEvent ------> 收到实时消息:" + event.getUri());
                    this.presenter.getPresenter().onMessageChanged(event.getUri());
                    break;
                case TEACHER_LIST_CHANGE:
                    // Keyed by the userId and roomJid set in refreshChatRoom. When the room no
                    // longer appears, the activity is finished with a toast; otherwise the
                    // presenter reloads it.
                    ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(
                            hostActivity, hostActivity.gson, userId, roomJid, true);
                    if (rooms.size() > 0) {
                        this.chatRoom = rooms.get(0);
                    } else {
                        this.chatRoom = null;
                    }
                    if (this.chatRoom == null) {
                        hostActivity.finish();
                        Toast.makeText(hostActivity, R.string.tips_not_in_room, Toast.LENGTH_LONG).show();
                        return;
                    }
                    this.presenter.getPresenter().updateChatRoom(chatRoom);
                    this.presenter.getPresenter().load(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BangChatServiceEvent event) {
        if (this.presenter!=null){
            Logger.error(TAG, "onEventMainThread ------> ");
            switch (event.getType()) {
                case 10086:
                    if (ChatDbHelper.RoomHelper.isRoomHidden(hostActivity,
                            userId, roomJid)) {
                        hostActivity.finish();
                    }
                    break;
                case 10092:
                    ChatServiceLauncher.joinRoom(hostActivity);
                    break;
                case BangChatServiceEvent.TYPE_MESSAGE_CHANGED:
                    Bundle bundle = event.getBundle();
                    Uri updateUri = bundle.getParcelable("uri");
                    Logger.error(TAG, "onEventMainThread ------> update:" + updateUri);
                    this.presenter.getPresenter().onMessageChanged(updateUri);
                    break;
                case 10098:
                    ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(
                            hostActivity, hostActivity.gson, userId, roomJid, true);
                    // An empty lookup keeps the previous chatRoom for the update.
                    if (rooms.size() > 0) {
                        chatRoom = rooms.get(0);
                    }
                    this.presenter.getPresenter().updateChatRoom(chatRoom);
                    break;
                // Accepted but ignored in this fragment.
                case 10099:
                    break;
                case 10100:
                    Bundle mBundle = event.getBundle();
                    boolean tipsShow = mBundle.getBoolean("isShow");
                    String changeKey = mBundle.getString("roomJId");
                    // roomJid is null until a room has been set, so a 10100 that arrives before
                    // that is ignored.
                    if (this.roomJid != null && this.roomJid.equals(changeKey)) {
                        this.presenter.getPresenter().showTips(tipsShow);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Returns the view contract created in loadData, or null before that.
     */
    public ChatRoomContract.ChatView getChatComponent(){
        return presenter;
    }

    /**
     * Implemented by whatever contains this fragment; onAttach checks the activity first and then
     * the parent fragment.
     */
    public interface CourseHost {
        CourseView getCourseComponent();
    }
}
