package com.weltario.bang.bbs.model;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * An EventBus event about forums: a forum followed or unfollowed (the bundle's "id"), or the
 * thread or forum history changed.
 */
public class BBSBangEvent {

    public static final int TYPE_UNFOLLOW = 65536;
    public static final int TYPE_THREAD_HISTORY = 65537;
    public static final int TYPE_BANG_HISTORY = 65538;
    public static final int TYPE_FOLLOW = 65539;

    public final int type;
    private final Bundle bundle;

    public BBSBangEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    /** The values of the event; may be null. */
    public Bundle getBundle() {
        return bundle;
    }

    public static void sendFollowEvent(long forumId) {
        post(TYPE_FOLLOW, forumId);
    }

    public static void sendCancelFollowEvent(long forumId) {
        post(TYPE_UNFOLLOW, forumId);
    }

    private static void post(int type, long forumId) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", forumId);
        EventBus.getDefault().post(new BBSBangEvent(type, bundle));
    }
}
