/*
 * Wraps the default EventBus so that register and unregister each check isRegistered first, which
 * lets callers pass the same subscriber repeatedly without registering it twice.
 */
package com.zentania.android.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    /**
     * EventBus 注册，若没有注册
     *
     * @param subscriber Subscriber
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * EventBus 反注册，若已注册
     *
     * @param subscriber Subscriber
     */
    public static void unregister(Object subscriber) {
        // Unregister
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
