/*
 * A notice with id, title, type and target, plus a nested record of whether notices are enabled
 * for a chat room and when that was updated.
 */
package com.weltario.bang.model;

public class Notice {

    public int id;
    public String title;
    public int type;
    public String target;

    public static class NoticeEnable{
        public boolean enable_notice;
        public long chat_room;
        public String update_time;
    }

}
