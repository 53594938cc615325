package com.zentania.android.user;

import com.zentania.android.event.MainEvent;

import org.greenrobot.eventbus.c_2;

public class UserChangeNotifier {

    /**
     * Broadcasts a user-change main event to all bus subscribers.
     */
    public static void postUserChange(){
        c_2.a().d(new MainEvent(MainEvent.MainEventType.USER_CHANGE));
    }
}
