package com.weltario.bang.chat.service;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.requestmanager.Request;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.model.XmppRoomChatInfo;
import com.weltario.bang.model.XmppUserChatRooms;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.util.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Chat helpers: the JIDs of users and rooms on the chat server of the current domain, the XML of
 * a room message, the time tags of the message list, and the start of a send.
 * <p>
 * The XMPP domain is the base domain of the api host (its host itself when that is an address or
 * a single name); rooms live on its "conference" service, live classes on "livechat".
 */
public final class ChatHelper {

    public static final String ROOM_SERVICE = "conference";
    public static final String LIVE_CHAT_SERVICE = "livechat";

    private static final long TIME_TAG_GAP = 5 * 60 * 1000L;
    private static final Pattern IP_ADDRESS = Pattern.compile("^[0-9.]+$");

    private static long lastTimestamp;

    private ChatHelper() {
    }

    public static String xmppDomain() {
        String api = ApiUrls.currentDomainInfo().api;
        String host = Uri.parse(api).getHost();
        if (host == null) {
            return "";
        }
        if (IP_ADDRESS.matcher(host).matches() || !host.contains(".")) {
            return host;
        }
        return ApiUrls.hostBaseDomain(api);
    }

    /** The JID of a chat user (their uid). */
    public static String toUserJid(String userName) {
        return userName + "@" + xmppDomain();
    }

    /** The JID of a room; a name that is already a JID stays as it is. */
    public static String toGroupJid(String roomName) {
        if (roomName != null && roomName.contains("@")) {
            return roomName;
        }
        return roomName + "@" + ROOM_SERVICE + "." + xmppDomain();
    }

    /** The JID of a live class room. */
    public static String toLiveChatJid(String roomName) {
        if (roomName != null && roomName.contains("@")) {
            return roomName;
        }
        return roomName + "@" + LIVE_CHAT_SERVICE + "." + xmppDomain();
    }

    /** The stanza of a room message whose body is the message JSON. */
    public static Message buildGroupMessage(String body, String roomJid, String fromJid) {
        Message message = new Message(roomJid, Message.Type.groupchat);
        message.setFrom(fromJid);
        message.setBody(body);
        return message;
    }

    /** Tells the open chat screens that the stored message at uri changed. */
    public static void postSyncEvent(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        EventBus.getDefault().post(new BangChatServiceEvent(BangChatServiceEvent.TYPE_MESSAGE_CHANGED, bundle));
    }

    /** The time of a "jabber:x:delay" stamp (UTC, yyyyMMddTHH:mm:ss) in ms; 0 when unreadable. */
    public static long parseTimestamp(String stamp) {
        if (TextUtils.isEmpty(stamp)) {
            return 0L;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(stamp).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    public static synchronized long getLastTimestamp() {
        return lastTimestamp;
    }

    public static synchronized void setLastTimestamp(long timestamp) {
        lastTimestamp = timestamp;
    }

    /**
     * Gives a new message a time tag when five minutes or more passed since the last message the
     * list showed, and makes it the last one.
     */
    public static synchronized void stampRoomChatInfo(XmppRoomChatInfo info) {
        if (Math.abs(info.remoteTimeStamp - lastTimestamp) >= TIME_TAG_GAP) {
            info.tag = CommonUtil.formatDayTime(info.remoteTimeStamp);
        }
        lastTimestamp = info.remoteTimeStamp;
    }

    /**
     * Stores and sends a message of the user to the room: type "text", "gif" (content is the
     * emoji), "image" (a local file path) or "audio" (a local file path, duration in seconds).
     */
    public static void sendMessage(Context context, String type, UserItem user,
                                   XmppUserChatRooms.UserChatRoom room, String content, int duration) {
        Request request = new Request(ChatRequestManager.requestTypeOf(type));
        request.put("com.weltario.bang.extra.is_resend", false);
        request.put("com.weltario.bang.extra.text", content);
        request.put("com.weltario.bang.extra.text_userId", user.uid);
        request.put("com.weltario.bang.extra.text_userName", user.uid);
        request.put("com.weltario.bang.extra.text_userNickname",
                !TextUtils.isEmpty(room.nickname) ? room.nickname : user.uname);
        request.put("com.weltario.bang.extra.text_roomJId", room.getRoomJid());
        request.put("com.weltario.bang.extra.text_level", room.level);
        request.put("id_card", user.vtype);
        request.put("com.weltario.bang.extra.voice_length", duration);
        ChatRequestManager.getInstance(context).execute(request, null);
    }
}
