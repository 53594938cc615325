/*
 * Event object that pairs an integer type code with an optional Bundle payload; both are set once
 * in a constructor and only read afterwards, so a receiver branches on getType and reads any extra
 * data from getBundle.
 */
package com.weltario.bang.mycenter.model;

import android.os.Bundle;

public class CenterHomeEvent {
    /**
     * Codes fall into groups by their high bits: 0x0002xxxx replace the background or the user
     * icon, and 0x0003xxxx carry asynchronous count updates.
     */
    public static final int TYPE_REPLACE_BG_DEFAULT = 0x00020000;
    public static final int TYPE_REPLACE_USER_ICON = 0x00020001;
    public static final int TYPE_REPLACE_BG_FOLLOW_USER = 0x00020002;
    public static final int TYPE_ASYNC_CENTER_FRIEND_COUNT = 0x00030000;
    public static final int TYPE_ASYNC_CENTER_THREAD_COUNT = 0x00030001;
    public static final int TYPE_ASYNC_CENTER_DRAFT_COUNT = 0x00030002;
    public static final int TYPE_ASYNC_CENTER_COLLECT_COUNT = 0x00030003;
    /************************* 线程 ****************************/
    public static final int THREAD_NOTIFY_CHANGE = 0x00423423;

    private int type;
    private Bundle bundle;

    /**
     * The one-argument form leaves bundle null, so receivers must check getBundle before reading
     * from it.
     */
    public CenterHomeEvent(int type) {
        this.type = type;
    }

    public CenterHomeEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
