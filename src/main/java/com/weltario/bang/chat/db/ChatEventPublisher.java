/*
 * Publishes chat notifications as ChatEvent objects on the EventBus default instance, so
 * registered subscribers receive them without a reference to the sender. Each static method builds
 * one event of a fixed type and binds only the data that type carries: a room JID, a message Uri,
 * or a boolean flag.
 */
package com.weltario.bang.chat.db;

import android.net.Uri;

import com.weltario.bang.chat.bean.ChatEvent;

import org.greenrobot.eventbus.EventBus;

public class ChatEventPublisher {
	/**
	 * 发布收到历史消息事件时用这个
	 */
	public final static void postHistoryMessage(String roomJid) {
		// Binds no Uri, unlike the real-time message event, so subscribers learn only which room
		// got history.
		EventBus.getDefault().post(new ChatEvent.Builder(ChatEvent.ChatEventType.RECEIVE_HISTORY_MESSAGE)
				.bindRoomJID(roomJid).build());
	}

	/**
	 * 收到实时消息时用这个
	 */
	public final static void postReceivedMessage(String roomJid, Uri uri) {
		EventBus.getDefault().post(new ChatEvent.Builder(ChatEvent.ChatEventType.RECEIVE_MESSAGE)
				.bindRoomJID(roomJid).bindUri(uri).build());
	}

	/**
	 * 消息撤回的时候用这个事件
	 */
	public final static void postMessageBack(String roomJid, Uri uri) {
		// The Uri identifies the recalled message within the room.
		EventBus.getDefault().post(new ChatEvent.Builder(ChatEvent.ChatEventType.MESSAGE_BACK).
				bindRoomJID(roomJid).bindUri(uri).build());
	}

	/**
	 * 发布清空本地消息事件
	 */
	public final static void postClearLocalMessages(String roomJid) {
		EventBus.getDefault().post(new ChatEvent.Builder(ChatEvent.ChatEventType.CLEAR_LOCAL_MESSAGE)
				.bindRoomJID(roomJid).build());
	}

	/**
	 * 老师列表发生变化时使用
	 */
	public final static void postTeacherListChange() {
		// No room JID is bound, so this event is not tied to any single room.
		EventBus.getDefault()
				.post(new ChatEvent.Builder(ChatEvent.ChatEventType.TEACHER_LIST_CHANGE).build());
	}

	/**
	 * 视频课开关状态发生变化时使用
	 */
	public static void postVideoCourseStatusChange(boolean open) {
		// The open flag travels in the event through bindBoolean.
		EventBus.getDefault()
				.post(new ChatEvent.Builder(ChatEvent.ChatEventType.VIDEO_COURSE_STATUS_CHANGE).bindBoolean(open).build());
	}

	/**
	 * 问答一对一服务器关闭了
	 */
	public static void postQaChatServerClose(String roomJid) {
		// The room JID lets subscribers match the one-to-one room whose server closed.
		EventBus.getDefault().post(new ChatEvent.Builder(ChatEvent.ChatEventType.QA_CHAT_1TO1_SERVER_CLOSE)
				.bindRoomJID(roomJid).build());
	}
}
