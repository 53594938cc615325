/*
 * Plain mutable holder pairing an integer event type with a push event and a main event, all set
 * directly.
 */
package com.zentania.android.home;

import com.weltario.bang.event.PushEvent;
import com.zentania.android.event.MainEvent;

public class EventState {
    public static final int TYPE_DEFAULT = 0x01;
    public static final int TYPE_EXTRA = 0x10;

    //事件类型
    public int state;
    //push
    public PushEvent pushEvent;

    //main
    public MainEvent mainEvent;


}
