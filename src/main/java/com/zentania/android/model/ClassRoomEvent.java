/*
 * Carries a type code and a Bundle of extras over the default EventBus; subscribers switch on type
 * and read the keys each sender put in the Bundle. The two static helpers build and post the home
 * tab update and expert answer listen-count events.
 */
package com.zentania.android.model;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息事件
 */
public class ClassRoomEvent {

    public static final int TYPE_DIRECT = 1;
    public static final int TYPE_VISIBLE = 2;

    /**
     * 专家答疑界面 听录音数量消息
     */
    public static final int TYPE_EXPERT_ANSWER_LISTEN_COUNT = 3;

    public static final int TYPE_EXPERT_ANSWER_FINISH = 4;

    public static final int TYPE_QA_EVALUATE_EXPERT_FINISH = 5;

    public static final int TYPE_UPDATE_HOME_TAB_BACK_ICON = 6;

    public Bundle data;
    public int type;

    public ClassRoomEvent(int type, Bundle data) {
        this.type = type;
        this.data = data;
    }


    public static final String EXTRA_VISIBLE = "visible";

    /**
     * Posts TYPE_UPDATE_HOME_TAB_BACK_ICON with the flag stored under EXTRA_VISIBLE.
     */
    public static void sendUpdateHomeClassRoomTabEvent(boolean visible) {
        Bundle data = new Bundle();
        data.putBoolean(EXTRA_VISIBLE, visible);

        ClassRoomEvent event = new ClassRoomEvent(TYPE_UPDATE_HOME_TAB_BACK_ICON, data);
        EventBus.getDefault().post(event);
    }

    /**
     * The question id goes under the key "id" and the count under "data"; receivers must read
     * these literal keys, which have no constants.
     */
    public static void sendExpertAnswerListenCountEvent(String questionId, int count) {
        Bundle data = new Bundle();
        data.putString("id", questionId);
        data.putInt("data", count);

        ClassRoomEvent event = new ClassRoomEvent(TYPE_EXPERT_ANSWER_LISTEN_COUNT, data);
        EventBus.getDefault().post(event);
    }
}
