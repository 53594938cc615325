/*
 * Carries main-page events over EventBus: a MainEventType says what happened, and an optional
 * Bundle holds extra data, which the one-argument constructor leaves null. The action string
 * constants are kept alongside.
 */
package com.zentania.android.event;

import android.os.Bundle;

/**
 * 主页面事件
 */
public class MainEvent {

    public static final String USER_CHANGE_ACTION = "user_change";
    public static final String UPDATE_TITLE_ACTION = "update_title";
    public static final String UPDATE_BACK_BUTTON_ACTION = "update_back_button";

    public enum MainEventType {
        USER_CHANGE,      // 用户数据变化
        ORDER_STATUS_CHANGE,
        EXAM_DATA_PAY,    // 购买试题成功
        KICK_OUT,         // 帐号被踢
        KICK_OUT_CLOSE_OTHER,
        BIND_TAL_USER
    }

    public Bundle bundle;

    public MainEventType type;

    public MainEvent(MainEventType type) {
        this.type = type;
    }

    public MainEvent(MainEventType type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }
}
