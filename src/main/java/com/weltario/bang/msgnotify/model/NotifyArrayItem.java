/*
 * One page of notifications plus paging counters, all held as strings.
 */
package com.weltario.bang.msgnotify.model;

import java.util.List;

/**
 * 系统消息实体
 */
public class NotifyArrayItem {

    public String total;
    public String skip;
    public String psize;
    public List<NotifyItem> list;
}
