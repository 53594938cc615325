/*
 * One page of message threads: counts and offsets as strings, the thread list, and the two notice
 * threads held apart in otherlist.
 */
package com.weltario.bang.model;

import java.util.List;

public class MessageArrayItem {

    public String psize;
    public String total;
    public List<MessageItem> list;
    public OtherList otherlist;
    public String msgs;
    public String unread;
    public String skip;

    public static class OtherList{

        public MessageItem snotice;
        public MessageItem notice;

    }
}
