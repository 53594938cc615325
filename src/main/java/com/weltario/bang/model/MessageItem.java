/*
 * Summary of one message thread with string counters, plus flag constants for the groupnotice,
 * notice and snotice kinds.
 */
package com.weltario.bang.model;

import java.io.Serializable;

public class MessageItem implements Serializable {
    private static final long serialVersionUID = 3115144136270463060L;
    public static final String FLAG_GROUP_NOTICE = "groupnotice";
    public static final String FLAG_SYSTEM_NOTICE = "notice";
    public static final String FLAG_SYSTEM_SNOTICE = "snotice";


    /**
     * Counters and ids are strings, and the defaults give "0" rather than null when a key is
     * absent.
     */
    public String uid = "0";
    public String intro = "";
    public String total = "0";//总数
    public String unread = "0";//未读数
    /**
     * Defaults to the construction time in milliseconds, stored as a decimal string.
     */
    public String ctime = "" + System.currentTimeMillis();
    public String luid;// 最后发消息用户id
    public String fuid;//发起人id
    public String flag = "";//组标识
    public String flagname = "";//组名称

    public MessageUserItem user;

}
