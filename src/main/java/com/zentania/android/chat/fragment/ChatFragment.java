/*
 * Runs a single chat room screen. On load it reads the room JID from the host activity's intent,
 * looks the room up in the local chat database and builds the room's component graph. It then
 * drives that graph through the fragment lifecycle. While started it joins the room, starts room
 * sync and forwards connectivity changes to the chat service; on stop it leaves the room.
 * Messages, room changes and push notices arrive as event bus events and are routed to the chat
 * presenter, list, announcement or input components. Emoji callbacks write into, or send from, the
 * same input component.
 */
package com.zentania.android.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.weltario.bang.chat.manager.RoomSyncManager;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.chat.service.BangChatServiceEvent;
import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.chat.service.ChatService;
import com.weltario.bang.chat.util.ChatServiceLauncher;
import com.weltario.bang.component.ChatRoomComponents;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.emoji.EmojiconsFragment;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.event.RoomMemberQuitEvent;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppUserChatRooms;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.evnera.develop.log.Logger;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends ChatBaseFragment implements EmojiconsFragment.BackspaceListener, EmojiconsFragment.EmojiClickListener, EmojiconGridFragment.OnEmojiconClickedListener {
    /**
     * Set in loadData from getActivity(). Every event handler and message send uses it, so the
     * host must be a BaseActivity.
     */
    protected BaseActivity hostActivity;
    public static volatile boolean active = false;
    private static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Null until loadData runs and initChatRoom succeeds. Most callers check it first, so a screen
     * whose room lookup failed still handles back presses and lifecycle calls.
     */
    protected ChatRoomComponents.ChatRoomViewContract chatComponent;
    protected String userId;
    protected XmppUserChatRooms.UserChatRoom chatRoom;
    /**
     * roomJid comes from the intent extra and is reused as the database key each time chatRoom is
     * reloaded; userId is the current user's uid.
     */
    protected String roomJid;

    @Override
    public boolean isBackHandled() {
        // Closing the photo viewer takes priority over closing the input panels. Returning true
        // tells the caller the back press was consumed; false lets it fall through.
        if (chatComponent != null && (chatComponent.getPhotoComponent().getRootView() != null && chatComponent.getPhotoComponent().getRootView().getVisibility() == View.VISIBLE)) {
            chatComponent.getPhotoComponent().getPresenter().onExit();
            return true;
        }
        if (chatComponent != null && (chatComponent.getInputComponent().isMorePanelOpen()
                || chatComponent.getInputComponent().isEmojiPanelOpen())) {
            // Whether the more panel or the emoji panel is open, this one call closes the keyboard
            // panel area.
            chatComponent.getInputComponent().setKeyboardPanelOpen(false);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_normal, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Joining and syncing are repeated on every start because onStop leaves the room. The
        // receiver registered here is paired with the unregister in onStop; Android throws if a
        // receiver is unregistered without having been registered.
        ChatServiceLauncher.joinRoom(getActivity());
        ChatServiceLauncher.startRoomSync(getActivity());

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, intentFilter);

        // Presenter lifecycle calls are skipped when no component was built, for example when the
        // intent carried no room JID.
        if(chatComponent!=null){
            chatComponent.getChatPresenter().onStart();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        if(chatComponent!=null){
            chatComponent.getChatPresenter().onResume();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(chatComponent!=null){
            chatComponent.getChatPresenter().onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ChatServiceLauncher.leaveRoom(getActivity());
        getActivity().unregisterReceiver(networkReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatComponent != null){
            chatComponent.getChatPresenter().onDestroy();
        }
        // Unregistering before the post means this fragment does not receive the type 10091 event
        // it sends itself. The event carries no bundle.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new BangChatServiceEvent(10091,null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserItem me = BangApplication.getInstance().getCurrentUser();
        // The result code, not the request code, chooses the branch. Codes 2007 and 2008 both
        // return an image location in the url extra, which is sent to the current room as an image
        // message. Code 2016 returns a user name that is inserted into the message input.
        if (resultCode == 2007) {
            String url = data.getStringExtra("url");
            Logger.error("BANG CAMERA URL:" + url);
            ChatHelper.sendMessage(hostActivity, "image", me, this.chatRoom, url, 0);
        }

        if (resultCode == 2008) {
            String url = data.getStringExtra("url");
            Logger.error("BANG GALLERY URL:" + url);
            ChatHelper.sendMessage(hostActivity, "image", me, this.chatRoom, url, 0);
        }

        if (resultCode == 2016) {
            Bundle bundle = data.getExtras();
            String userName = bundle.getString("kick_user_name");
            // An empty name or an unbuilt component leaves the input untouched.
            if (!TextUtils.isEmpty(userName) && chatComponent != null) {
                chatComponent.getInputComponent().insertText(userName);
            }
        }
    }

    /**
     * Turns each connectivity broadcast into an explicit start of ChatService with
     * NETWORK_STATUS_CHANGED_ACTION.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BangApplication.getInstance().isWifiConnected()) {
            }
            // The chat service leaves the rooms when the network goes and connects again when it comes back.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            Intent status = new Intent(ChatService.NETWORK_STATUS_CHANGED_ACTION);
            status.setClass(context, ChatService.class);
            // With no active network, getActiveNetworkInfo returns null and both extras become
            // false. A network that is still connecting gives connected false and
            // connectedOrConnecting true.
            status.putExtra("connected", info != null && info.isConnected());
            status.putExtra("connectedOrConnecting", info != null && info.isConnectedOrConnecting());
            context.startService(status);
        }
    };

    @Override
    protected void loadData() {
        super.loadData();
        Logger.debug(TAG, "bug ===> ChatActivity ------> onCreate");
        // hostActivity must be set before initChatRoom runs, because initChatRoom reads the intent
        // from it.
        hostActivity = (BaseActivity) getActivity();
        // Registration happens even when initChatRoom fails, so the handlers can be called while
        // chatComponent is still null.
        EventBusHelper.register(this);
        if (initChatRoom()) {
            EmojiManager.getInstance(hostActivity);
            // The presenter is configured through setters, including auto-load, and build() turns
            // it into the view contract kept in chatComponent.
            ChatRoomComponents.ChatRoomPresenterContract chatPresenter = new ChatRoomComponents.ChatRoomPresenter(hostActivity);
            chatPresenter.setChatRoom(this.chatRoom);
            chatPresenter.setRootView(getView());
            chatPresenter.setFragmentManager(getChildFragmentManager());
            chatPresenter.setAutoLoad(true);
            this.chatComponent = chatPresenter.build();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug(TAG, "bug ===> ChatActivity ------> onConfigurationChanged");
    }

    /**
     * 初始化聊天室
     */
    protected boolean initChatRoom() {
        // Returns false when the intent has no room JID, or when the room is not found for the
        // current user; in the second case it also finishes the activity and shows a toast. With a
        // null intent it returns true and leaves roomJid, userId and chatRoom unset.
        Intent intent = hostActivity.getIntent();
        if (intent != null) {
            this.roomJid = intent.getStringExtra("com.weltario.bang.extra.text_roomJId");
            if (TextUtils.isEmpty(roomJid)) {
                return false;
            }
            this.userId = BangApplication.getInstance().getCurrentUser().uid;
            // The query is keyed by user and room JID with the visibility flag true. Only the
            // first matching room is used, so any further matches are ignored.
            ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(hostActivity, hostActivity.gson, userId, roomJid, true);
            if (rooms.size() > 0) {
                this.chatRoom = rooms.get(0);
            } else {
                this.chatRoom = null;
            }
            if (this.chatRoom == null) {
                // finish() only schedules the close, so the toast can still use the activity as
                // its context.
                hostActivity.finish();
                Toast.makeText(hostActivity, R.string.tips_not_in_room, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * The handlers below skip events that need chatComponent until loadData has built it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        if (this.chatComponent == null) {
            return;
        }
        switch (event.getType()) {
            case CLEAR_LOCAL_MESSAGE:
                Logger.debug(TAG, "ChatMessageEvent--> 清空历史消息－－－》");
                this.chatComponent.getChatPresenter().clearMessages(1);
                break;
            case MESSAGE_BACK:
                Bundle bundle = event.getBundle();
                Uri updateUri = bundle.getParcelable("uri");
                Logger.error(TAG, "ChatMessageEvent ------> 发送的消息成功返回:" + updateUri);
                this.chatComponent.getChatPresenter().onMessageChanged(updateUri);
                break;
            case RECEIVE_HISTORY_MESSAGE:
                Logger.debug(TAG, "ChatMessageEvent--> 接受到历史消息－－－》");
                this.chatComponent.getChatPresenter().onHistoryMessagesReceived(event.getRoomJID());
                break;
            case RECEIVE_MESSAGE:
                Logger.debug(TAG, "ChatMessageEvent ------> 收到实时消息:" + event.getUri());
                this.chatComponent.getChatPresenter().onMessageChanged(event.getUri());
                break;
            case TEACHER_LIST_CHANGE:
                // The room is re-read from the database. If it is no longer visible to the user
                // the screen closes; otherwise the presenter receives the new room and reloads.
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
                this.chatComponent.getChatPresenter().updateChatRoom(chatRoom);
                this.chatComponent.getChatPresenter().reload(true);
                break;
            case VIDEO_COURSE_STATUS_CHANGE:
                this.chatComponent.getChatPresenter().onVideoCourseStatusChanged();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BangChatServiceEvent event) {
        // Events here are acted on only once initChatRoom has set the room, the user id and the
        // JID.
        if (this.chatRoom != null && !TextUtils.isEmpty(this.userId) && !TextUtils.isEmpty(this.roomJid)) {
            Logger.error(TAG, "onEventMainThread ------> ");
            switch (event.getType()) {
                case 10086:
                    // Closes the screen when the database marks this room as hidden for this user.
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
                    this.chatComponent.getChatPresenter().onMessageChanged(updateUri);
                    // After the presenter updates the changed message, the room sync manager is
                    // told that this room is synced.
                    RoomSyncManager.getInstance(hostActivity).onRoomSynced(roomJid);
                    break;
                case 10098:
                    ArrayList<XmppUserChatRooms.UserChatRoom> rooms = ChatDbHelper.RoomHelper.getUserRoomsWithVisibility(
                            hostActivity, hostActivity.gson, userId, roomJid, true);
                    // Unlike the TEACHER_LIST_CHANGE case, an empty result keeps the current
                    // chatRoom, so the presenter is updated with the room it already had.
                    if (rooms.size() > 0) {
                        chatRoom = rooms.get(0);
                    }
                    this.chatComponent.getChatPresenter().updateChatRoom(chatRoom);
                    break;
                case 10099:
                    this.chatComponent.getChatListView().getChatListPresenter().refresh();
                    break;
                case 10100:
                    Bundle mBundle = event.getBundle();
                    boolean tipsShow = mBundle.getBoolean("isShow");
                    String changeKey = mBundle.getString("roomJId");
                    // The event names a room by the JID in its roomJId extra. Tips are shown or
                    // hidden only when that matches this screen's room; an event for another room
                    // is ignored.
                    if (this.roomJid.equals(changeKey)) {
                        this.chatComponent.getChatPresenter().showTips(tipsShow);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * No thread mode is given, so this runs on the posting thread, which is EventBus's default.
     */
    @Subscribe
    public void onEvent(PushEvent pushEvent) {
        switch (pushEvent.getType()) {
            case ROOMMEMBER_QUITE_EVENT:
                RoomMemberQuitEvent onRoomMemberQuitEvent = (RoomMemberQuitEvent) pushEvent.getBundle().getSerializable("OnRoomMemberQuitEvent");
                String roomName = onRoomMemberQuitEvent.getRoomId();
                String userId = onRoomMemberQuitEvent.getMemberId();
                Logger.verbose(TAG, "OnRoomMemberQuitEvent roomName--->" + roomName + "   userId--->" + userId);
                    // The local userId holds the quitting member's id and hides the field. The
                    // screen closes only when that id matches the current user's uname and the
                    // event's room id matches this room's name.
                    if (!TextUtils.isEmpty(userId) && userId.equals(BangApplication.getInstance().getCurrentUser().uname) && this.chatRoom != null && this.chatRoom.name.equals(roomName)) {
                        this.hostActivity.finish();
                    }
                break;
            case HISTORY_COURSE_VIDEO_STATE_CHANGE:
                Logger.warn(TAG, "bug ===> 历史直播课程 视频 发生变化");
                // The state flag is forwarded only for live video teaching rooms.
                if (chatComponent != null && chatRoom != null && chatRoom.getRoomType() == XmppUserChatRooms.RoomType.LIVE_VIDEO_TEACH){
                    chatComponent.getChatPresenter().onHistoryVideoStateChanged(pushEvent.isFlag());
                }
                break;
            case CHAT_TEXT_SIZE_CHANGE:
                if (chatComponent != null) {
                    chatComponent.getChatPresenter().onTextSizeChanged();
                }
                break;
            case GROUP_NOTICE_UPDATE:
                if (chatComponent != null) {
                    chatComponent.getAnnouncementComponent().getPresenter().setUserVisible(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackspace(View v) {
        // Backspace and emoji insertion act on the input component's edit text, so chatComponent
        // must already be built.
        EmojiconsFragment.sendBackspace(chatComponent.getInputComponent().getMessageEditText());
    }

    @Override
    public void onEmojiSelected(String emojiUrl) {
        UserItem user = BangApplication.getInstance().getCurrentUser();
        // Selecting an emoji sends its URL straight to the room as a gif message instead of
        // inserting text.
        ChatHelper.sendMessage(hostActivity, "gif", user, this.chatRoom, emojiUrl, 0);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.inputEmojicon(chatComponent.getInputComponent().getMessageEditText(), emojicon);
    }

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    public static boolean isHttpUrl(String url) {
        return (url.startsWith("http://") || url.startsWith("https://"));
    }
}
