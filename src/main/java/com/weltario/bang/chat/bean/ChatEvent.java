/*
 * A chat notification made of an event type and a Bundle of extras. Callers create a Builder with
 * the type, chain bind calls to store a room JID, Uri or boolean under the EXTRA_ keys, then call
 * build. The getters read the same keys back. The event keeps the Builder's own Bundle rather than
 * a copy, so binding more values after build also changes events already built from that Builder.
 */
package com.weltario.bang.chat.bean;

import android.net.Uri;
import android.os.Bundle;

/**
 * @class 广播消息
 */
public class ChatEvent {
    public static enum ChatEventType {
        RECEIVE_HISTORY_MESSAGE, RECEIVE_MESSAGE, MESSAGE_BACK, CLEAR_LOCAL_MESSAGE, TEACHER_LIST_CHANGE, VIDEO_COURSE_STATUS_CHANGE, QA_CHAT_1TO1_SERVER_CLOSE, GIF_DOWNLOAD_SUCCESS
    }

    /**
     * Only the room JID, Uri and boolean keys have Builder and getter support here; the other keys
     * can be reached only through getBundle.
     */
    public static final String EXTRA_NICKNAME = "nickname";

    public static final String EXTRA_ROOM_JID = "roomJId";

    public static final String EXTRA_MESSAGE_TYPE = "message_type";

    public static final String EXTRA_URI = "uri";

    public static final String EXTRA_BOOLEAN = "bindBoolean";

    public static final String EXTRA_DELAY = "delay";

    public static final String EXTRA_ISSHOW = "isShow";

    final ChatEventType type;
    final Bundle bundle;

    private ChatEvent(Builder builder) {
        this.type = builder.type;
        this.bundle = builder.bundle;
    }

    public ChatEventType getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getRoomJID() {
        // Gives an empty string when there is no bundle, but null when a bundle exists without the
        // room JID key, because Bundle.getString returns null for a missing key.
        return bundle != null ? bundle.getString(EXTRA_ROOM_JID) : "";
    }

    public Uri getUri() {
        return bundle != null ? (Uri) bundle.getParcelable(EXTRA_URI) : null;
    }

    public boolean getBoolean() {
        return bundle != null ? bundle.getBoolean(EXTRA_BOOLEAN, false) : false;
    }

    public static class Builder {
        private ChatEventType type;
        private Bundle bundle;

        public Builder(ChatEventType type) {
            this.type = type;
            bundle = new Bundle();
        }

        public Builder bindRoomJID(String roomJid) {
            bundle.putString(ChatEvent.EXTRA_ROOM_JID, roomJid);
            return this;
        }

        public Builder bindUri(Uri uri) {
            bundle.putParcelable(EXTRA_URI, uri);
            return this;
        }

        public Builder bindBoolean(boolean isTrue) {
            bundle.putBoolean(EXTRA_BOOLEAN, isTrue);
            return this;
        }

        public ChatEvent build() {
            return new ChatEvent(this);
        }
    }
}
