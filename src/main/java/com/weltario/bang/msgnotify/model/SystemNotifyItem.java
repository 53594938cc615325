/*
 * Response envelope: error code, message, version, string paging counters and a NotifyArrayItem
 * payload.
 */
package com.weltario.bang.msgnotify.model;

public class SystemNotifyItem {

    public int errcode;
    public String errmsg;
    public int version;

    public String total;
    public String skip;
    public String psize;

    public NotifyArrayItem res;
}
