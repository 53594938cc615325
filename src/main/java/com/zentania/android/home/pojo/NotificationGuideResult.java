/*
 * Plain model of a notification guide: a message, thread strings, a display flag and a cycle time.
 */
package com.zentania.android.home.pojo;

import java.util.List;

public class NotificationGuideResult {
    public String msg;
    public List<String> threads;
    public boolean display;
    public long cycle_time;
}
