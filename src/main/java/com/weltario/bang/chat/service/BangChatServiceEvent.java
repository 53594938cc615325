package com.weltario.bang.chat.service;

import android.net.Uri;
import android.os.Bundle;

/**
 * An EventBus event of the chat service: its type code (10085 and up, e.g. 10092 rooms synced,
 * 10097 a message row changed, 10100 a room's tip changed) and the values it carries.
 */
public class BangChatServiceEvent {

    /** A stored message changed; the bundle holds its "uri". */
    public static final int TYPE_MESSAGE_CHANGED = 10097;

    public final int type;
    private final Bundle bundle;

    public BangChatServiceEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The "uri" the event names, or null. */
    public Uri getUri() {
        return bundle.getParcelable("uri");
    }

    /** The "roomJId" the event names, or null. */
    public String getRoomJID() {
        return bundle.getString("roomJId");
    }
}
