/*
 * Broadcasts a USER_CHANGE MainEvent on the default EventBus to any registered subscriber.
 */
package com.zentania.android.user;

import com.zentania.android.event.MainEvent;

import org.greenrobot.eventbus.EventBus;

public class UserChangeNotifier {

    public static void postUserChange(){
        EventBus.getDefault().post(new MainEvent(MainEvent.MainEventType.USER_CHANGE));
    }
}
