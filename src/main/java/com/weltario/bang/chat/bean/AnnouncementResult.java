/*
 * Gson target for an announcement list response: the JSON objects array becomes list, and each
 * Announcement keeps its id, end date, title, target, numeric type and timestamps as raw values.
 */
package com.weltario.bang.chat.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnouncementResult {
    @SerializedName("objects")
    public List<Announcement> list;

    public enum AnnouncementType {
        THREAD, KNOWLEDGE, WEB_APP, URL
    }

    public static class Announcement {
        public long id;
        @SerializedName("end_date")
        public String endDate;
        public String title;
        public String target;
        public int type;
        public String resource_uri;
        public String update_time;

    }

}
