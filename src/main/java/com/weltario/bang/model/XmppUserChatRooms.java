/*
 * Models the REST result listing the user's chat rooms, which Gson turns into UserChatRoom
 * objects. Each object carries the server's fields plus locally tracked extras such as unread
 * counts and the last message. RoomType and UserRoomRole turn the server's integer codes into enum
 * constants through lookup maps, falling back to UNKNOWN and STRANGER for unmatched codes. A
 * UserChatRoom becomes an XmppRoom record through one of three builder methods that differ only in
 * how the room JID is formed, and the whole room is serialized into that record as its config.
 */
package com.weltario.bang.model;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.weltario.bang.chat.service.ChatHelper;
import com.weltario.bang.component.ChatGroupComponent;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmppUserChatRooms extends RestGetResult {
	public List<UserChatRoom> objects;

	public enum RoomType {
		UNKNOWN(-1),
		USER_CREATE(1),
		SCHOOL(2),
		NATIONAL_GRADE(4),
		KNOWLEDGE(5),
		LIVE_TEACH(6),
		LIVE_VIDEO_TEACH(7),//视频课
		QA_CHAT(100);

		int typeValue;
		/**
		 * Filled in by the static block below from values(); enum constants are built before
		 * static initializers run, so each typeValue is already set.
		 */
		static Map<Integer, RoomType> map = new HashMap<>();

		static {
			RoomType[] types = RoomType.values();
			for (RoomType roomType : types) { map.put(roomType.typeValue, roomType); }
		}

		RoomType(int value) {
			typeValue = value;
		}

		/**
		 * For example, getType(4) gives NATIONAL_GRADE, while getType(3) gives UNKNOWN because no
		 * constant uses 3.
		 */
		public static RoomType getType(int type) {
			RoomType defaultType = RoomType.UNKNOWN;

			if (map.containsKey(type)) {
				defaultType = map.get(type);
			}

			return defaultType;
		}
	}

	public enum UserRoomRole {
		STRANGER(-1),
		CREATOR(0),
		TEACHER(1),
		NORMAL_MEMBER(2),
		BLACK_LIST(3);

		private int roleValue;
		static Map<Integer, UserRoomRole> map = new HashMap<>();

		static {
			UserRoomRole[] types = UserRoomRole.values();
			for (UserRoomRole roomType : types) { map.put(roomType.roleValue, roomType); }
		}

		UserRoomRole(int value) {
			roleValue = value;
		}

		/**
		 * Any code without a constant gives STRANGER, which also covers the -1 default of
		 * UserChatRoom.role when no role is sent.
		 */
		public static UserRoomRole getRole(int value) {
			UserRoomRole defaultType = UserRoomRole.STRANGER;

			if (map.containsKey(value)) {
				defaultType = map.get(value);
			}

			return defaultType;
		}

		public int getRoleValue() {
			return roleValue;
		}
	}

	public static class RoomExtraData {
		/**
		 * These role codes share the integer values of CREATOR, TEACHER, NORMAL_MEMBER and
		 * BLACK_LIST in UserRoomRole.
		 */
		public static final int ROLE_CREATER = 0;
		public static final int ROLE_ADMIN = 1;
		public static final int ROLE_MEMBER = 2;
		public static final int ROLE_EXCLUDED = 3;
		public static final int DEFAULT_OPEN_COUNT = 3;

		public static final String DEGAULT_LAST_MESSAGE = "暂无新消息";

		public XmppMessageBody last_message;
		public int noReadsCount;
		public long sendTime;
		public long lastClearTime;
		public int historyNoReads;
		public long applyTime;
		public boolean isAtMe;

		public String address;
		public String lat;
		public String lon;
	}

	public static class UserChatRoom extends RoomExtraData {
		public void XmppUserChatRooms() {}

		public String service_name;
		public String name;
		@SerializedName("natural_name")
		public String naturalName;
		public String create_time;
		public String descr;
		public String level;
		public int max_users;
		public String icon;
		public String update_time;
		public String chat_room;
		public boolean status;
		public int current_users;
		public String resource_uri;
		@SerializedName("is_push_message")
		public boolean isReceivePush;
		@SerializedName("is_show_level")
		public boolean isShowLevel;

		@SerializedName("当前用户在群里的昵称")
		public String nickname;

		@SerializedName("is_knowledge_type")
		public boolean isKnowledgeType;
        @SerializedName("room_type")
        public int roomType;
		@SerializedName("teacher_list")
		public List<ChatGroupComponent.RoomTeacher> teacherList;

		public boolean buy;

		/**
		 * Starts at -1 so a room whose JSON carries no role resolves to STRANGER in getUserRole.
		 */
		public int role = -1;

		/**
		 * Parses the JSON text with a fresh Gson and keeps the result as last_message; the
		 * overload below reuses the caller's Gson instance instead.
		 */
		public XmppMessageBody setXmppMessageBody(String lastMessage) {
			last_message = new Gson().fromJson(lastMessage, XmppMessageBody.class);
			return last_message;
		}

		public XmppMessageBody setXmppMessageBody(Gson gson, String lastMessage) {
			last_message = gson.fromJson(lastMessage, XmppMessageBody.class);
			return last_message;
		}

		public void setXmppMessageSendTime(long sendTime) {
			this.sendTime = sendTime;
		}

		/**
		 * Joins the room name, the service name and the chat domain; for example, name "r1" and
		 * service_name "conf" give "r1@conf." followed by the domain.
		 */
		public String getRoomJid() {
			return name + "@" + service_name + "." + ChatHelper.xmppDomain();
		}

		/**
		 * uid must be a decimal integer string, since Integer.parseInt throws on anything else. A
		 * missing last message is stored as an empty string, and roomConfig holds this whole
		 * object as JSON, including the inherited unread counters and times.
		 */
		public XmppRoom getXmppRoom(String uid, String userName, Gson gson) {
			XmppRoom room = new XmppRoom();
			room.roomJid = getRoomJid();
			room.roomName = naturalName;
			room.uid = Integer.parseInt(uid);
			room.userName = userName;

			room.noReads = noReadsCount;
			room.historyNoReads = historyNoReads;
			room.lastMessage = last_message == null ? "" : gson.toJson(last_message);
			room.lastClearTime = lastClearTime;
			room.lastTime = sendTime;
			room.roomConfig = gson.toJson(this);

            return room;
		}

		public XmppRoom getCourseXmppRoom(String uid, String userName, Gson gson) {
			XmppRoom room = new XmppRoom();
			// Course rooms differ from the other two builders only here, taking their JID from the
			// live-chat form of name instead of getRoomJid.
			room.roomJid = ChatHelper.toLiveChatJid(name);
			room.roomName = naturalName;
			room.uid = Integer.parseInt(uid);
			room.userName = userName;

			room.noReads = noReadsCount;
			room.historyNoReads = historyNoReads;
			room.lastMessage = last_message == null ? "" : gson.toJson(last_message);
			room.lastClearTime = lastClearTime;
			room.lastTime = sendTime;
			room.roomConfig = gson.toJson(this);

			return room;
		}

		/**
		 * Builds the same record as getXmppRoom, with the service-based JID from getRoomJid.
		 */
		public XmppRoom getQAXmppRoom(String uid, String userName, Gson gson) {
			XmppRoom room = new XmppRoom();
			room.roomJid = getRoomJid();
			room.roomName = naturalName;
			room.uid = Integer.parseInt(uid);
			room.userName = userName;

			room.noReads = noReadsCount;
			room.historyNoReads = historyNoReads;
			room.lastMessage = last_message == null ? "" : gson.toJson(last_message);
			room.lastClearTime = lastClearTime;
			room.lastTime = sendTime;
			room.roomConfig = gson.toJson(this);

			return room;
		}

		@SuppressLint("DefaultLocale")
		public String getThumbIcon(int size) {
			String iconUrl = "";
			if (!TextUtils.isEmpty(icon)) {
				if (icon.startsWith("http://") || icon.startsWith("https://")) {
					iconUrl = icon;
				} else {
					Uri uri = Uri.parse(icon);
					iconUrl = String.format("https://%s/resize/%d_%d_0/%s", uri.getHost(), size, size, uri.getPath());
				}
			}
			return iconUrl;
		}

		public RoomType getRoomType() {
			return RoomType.getType(roomType);
		}

		public UserRoomRole getUserRole() {
			return UserRoomRole.getRole(role);
		}

		/**
		 * True only for LIVE_TEACH rooms with a non-empty teacher list whose teacher userName
		 * matches the whole sender value, ignoring case.
		 */
		public boolean isTeacherSaid(XmppRoomChatInfo message) {
			if (getRoomType() == RoomType.LIVE_TEACH && message != null
					&& teacherList != null && teacherList.size() > 0) {
				for (ChatGroupComponent.RoomTeacher teacher : teacherList) {
					if (teacher.userName.equalsIgnoreCase(message.from)) return true;
				}
			}

			return false;
		}
	}
}
