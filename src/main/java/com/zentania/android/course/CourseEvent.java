/*
 * Defines the event object posted on the default EventBus for course changes: an int type code
 * plus an optional Bundle of extras. Static helpers build and post the selected, data-changed and
 * playlist-cleared variants. Subscribers compare type against the constants and read values such
 * as the course id back out of extras.
 */
package com.zentania.android.course;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class CourseEvent {


    public static final int EVENT_COURSE_ADDED = 1099;
    public static final int EVENT_COURSE_UPDATED = 1100;
    public static final int EVENT_COURSE_REMOVED = 1101;
    public static final int EVENT_COURSE_SELECTED = 1102;

    public static final int EVENT_DATA_CHANGED = 1103;

    public static final int EVENT_PLAYLIST_CLEARED = 1104;



    public static final String STATUS_CHANGE_ACTION = "course_status_change";
    public static final String INFO_CHANGE_ACTION = "course_info_change";
    public static final String PLAYLIST_CHANGE_ACTION = "course_playlist_change";




    public int type;
    /**
     * Stays null when the one-argument constructor is used.
     */
    public Bundle extras;

    public CourseEvent(int type) {
        this.type = type;
    }

    public CourseEvent(int type, Bundle extras) {
        this.type = type;
        this.extras = extras;
    }


    public static void postCourseSelected(int courseId) {
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);

        EventBus.getDefault().post(new CourseEvent(EVENT_COURSE_SELECTED,bundle));
    }

    /**
     * Returns 0 both when extras is null and when the key is absent, so a course id of 0 can't be
     * told apart from no id.
     */
    public int getCourseId() {
        return extras != null? extras.getInt("courseId") : 0;
    }


    /**
     * The value is stored under the key "data"; this class has no getter that reads it back.
     */
    public static void postDataChanged(int data) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);

        EventBus.getDefault().post(new CourseEvent(EVENT_DATA_CHANGED,bundle));
    }

    public static void postPlaylistCleared() {
        EventBus.getDefault().post(new CourseEvent(EVENT_PLAYLIST_CLEARED));
    }
}
