/*
 * A chat fragment for Q&A rooms. It builds a QAChatView over its own layout and sets up a local
 * room object named after the "id" argument. It records open room ids in a static list so that
 * postChatNotification can skip messages for the most recently opened room. ClassRoomEvent and
 * ChatEvent bus events are forwarded to the presenter whenever it is a QAChatPresenter.
 */
package com.zentania.android.chat.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.chat.bean.ChatEvent;
import com.weltario.bang.chat.provider.ChatDbHelper;
import com.weltario.bang.component.ChatRoomComponents;
import com.weltario.bang.emoji.EmojiManager;
import com.weltario.bang.model.NotificationResult;
import com.weltario.bang.model.XmppMessageBody;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.NotificationHelper;
import com.zentania.android.chat.component.qa.QAChatPresenter;
import com.zentania.android.chat.component.qa.QAChatPresenterImpl;
import com.zentania.android.chat.component.qa.QAChatView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.model.ClassRoomEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QAChatFragment extends ChatFragment {
    public static final String ONE2ONE_ROOM_PREFIX = "一对一服务_";
    public static final String QA_ROOM_PREFIX = "学堂_问答";
    protected String roomId;
    /**
     * A static list shared by every instance, with the newest room last. initChat adds to it and
     * onDestroy removes one matching entry, so a room opened twice keeps one entry until both
     * fragments are destroyed.
     */
    public static List<String> openChatIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_qa, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        openChatIds.remove(roomId);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The emoji manager is set up for the host activity before the chat view that uses it is
        // built.
        EmojiManager.getInstance(hostActivity);
        View view = getView();
        // Without a view, no chat component is created and initChat is skipped, while the bus
        // registration below still happens.
        if (view != null) {
            chatComponent = new QAChatView(hostActivity, view);
            chatComponent.setFragmentManager(getChildFragmentManager());
            initChat();
        }
        if (!EventBus.getDefault().isRegistered(this)) EventBusHelper.register(this);
    }

    protected void initChat() {
        if (chatComponent != null) {
            Bundle args = getArguments();
            if (args != null) {
                roomId = args.getString("id");
            }
            // Everything from the last "@" is dropped. For example, "room1@conf@host" becomes
            // "room1@conf".
            if (!TextUtils.isEmpty(roomId) && roomId.contains("@")) {
                roomId = roomId.substring(0, roomId.lastIndexOf("@"));
            }

            // A room set earlier through setChatRoom is reused. Only its name and status are
            // overwritten here.
            if (chatRoom == null) {
                chatRoom = new XmppUserChatRooms.UserChatRoom();
            }
            chatRoom.name = roomId;
            // The id is added each time initChat runs, and that entry becomes the one
            // postChatNotification treats as currently open.
            openChatIds.add(roomId);
            chatRoom.status = true;
            View view = getView();
            ChatRoomComponents.ChatRoomPresenterContract presenter = chatComponent.getPresenter();
            presenter.setRootView(view);
            presenter.setChatRoom(chatRoom);
            presenter.setRootView(getView());
            presenter.setFragmentManager(getChildFragmentManager());
            // The Q&A presenter implementation also gets a reference back to this fragment.
            if (presenter instanceof QAChatPresenterImpl) {
                ((QAChatPresenterImpl) presenter).setChatRoom(this);
            }
            presenter.setVisible(true);
        }
    }

    /**
     * Besides the room, this stores the current user's id and the room's jid on the fragment.
     */
    public void setChatRoom(@NonNull XmppUserChatRooms.UserChatRoom chatRoom) {
        this.chatRoom = chatRoom;
        this.userId = BangApplication.getInstance().getCurrentUser().uid;
        this.roomJid = chatRoom.getRoomJid();
    }

    @Override
    protected boolean initChatRoom() {
        return false;
    }

    public static QAChatFragment newInstance(String roomJid) {
        QAChatFragment fragment = new QAChatFragment();
        Bundle bundle = new Bundle();
        // The jid is stored under "id", which initChat reads back and strips of its "@" suffix.
        bundle.putString("id", roomJid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClassRoomEvent event) {
        if (chatComponent != null && chatComponent.getPresenter() != null && chatComponent.getPresenter() instanceof QAChatPresenter) {
            ((QAChatPresenter) chatComponent.getPresenter()).onClassRoomEvent(event);
        }
    }


    public static void postChatNotification(String roomJid, Uri msgUri) {
        // Without a message uri or a room jid there is nothing to notify about.
        if (msgUri == null || TextUtils.isEmpty(roomJid)) return;
        String lastOpenRoomJid = null;
        if (openChatIds.size() > 0) {
            lastOpenRoomJid = openChatIds.get(openChatIds.size() - 1);
        }
        // No notification for the chat that is currently open
        if (lastOpenRoomJid != null && roomJid.contains(lastOpenRoomJid)) return;
        XmppRoomChatInfo roomChatInfo = ChatDbHelper.MessageHelper.queryMessage(BangApplication.getInstance(), msgUri);
        if (roomChatInfo != null) {
            NotificationResult result = new NotificationResult();
            result.roomName = roomChatInfo.getName();
            result.id = roomChatInfo.roomJid;
            // The notification is always posted with type "one2one", whatever kind of room the
            // message came from.
            result.type = "one2one";
            StringBuilder summaryStr = new StringBuilder();
            XmppMessageBody msgBody = roomChatInfo.getXmppMessageBody();
            // The summary is the sender's display name and a colon, followed by the text for text
            // messages or a fixed phrase for audio and image. Any other message type returns
            // without posting anything.
            summaryStr.append(roomChatInfo.getShowName()).append("：");
            switch (msgBody.getType()) {
                case AUDIO:
                    summaryStr.append("发送了一条语音");
                    break;
                case TEXT:
                    summaryStr.append(msgBody.content);
                    break;
                case IMAGE:
                    summaryStr.append("发送了一张图片");
                    break;
                default:
                    return;
            }
            result.summary = summaryStr.toString();
            // The result is serialized to JSON with the application's Gson and handed to
            // NotificationHelper.handlePush as a push payload.
            NotificationHelper.handlePush(BangApplication.getInstance(), BangApplication.getInstance().getGson().toJson(result), null, null);
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        // The base ChatFragment handling runs first, then a Q&A presenter also receives the event.
        super.onEventMainThread(event);
        if (event != null && chatComponent != null && chatComponent.getPresenter() != null && chatComponent.getPresenter() instanceof QAChatPresenter) {
            QAChatPresenter presenter = (QAChatPresenter) chatComponent.getPresenter();
            presenter.onChatEvent(event);
        }
    }
}
