package com.zentania.android.model;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * An EventBus event for one tab screen, named by its class's simple name: open a tab
 * (TYPE_SELECT_TAB, "index"), the user state changed (TYPE_USER_STATE), a new title
 * (TYPE_SCHOOL_TAB_TITLE, "title"), or data for the screen in the bundle.
 */
public class TabEvent {

    public static final int TYPE_DATA = 0;
    public static final int TYPE_SELECT_TAB = 10000;
    public static final int TYPE_SCHOOL_TAB_TITLE = 10089;
    public static final int TYPE_USER_STATE = 10090;

    /** The screen the main tabs live in. */
    public static final String HOME_TABS = "HomeFragment2";

    public final String className;
    public final Bundle data;
    public final int type;
    /** The label group the event is about; 0 when none. */
    public int labelGroupId;

    public TabEvent(String className, Bundle data) {
        this(className, TYPE_DATA, data);
    }

    public TabEvent(String className, int type, Bundle data) {
        this.className = className;
        this.type = type;
        this.data = data != null ? data : new Bundle();
    }

    public int getType() {
        return type;
    }

    public int getEventType() {
        return type;
    }

    public Bundle getBundle() {
        return data;
    }

    public String getSchoolTabTitle() {
        return data.getString("title");
    }

    /** Tells the main tabs the title of the school feed tab. */
    public static void sendSchoolTabTitleChange(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        EventBus.getDefault().post(new TabEvent(HOME_TABS, TYPE_SCHOOL_TAB_TITLE, bundle));
    }

    /** Tells the main tabs that the anonymous account changed (valid: it can post). */
    public static void sendAnonymousMenuEvent(boolean valid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("valid", valid);
        EventBus.getDefault().post(new TabEvent(HOME_TABS, TYPE_USER_STATE, bundle));
    }
}
