/*
 * Holds a response made of an error code, message and version, plus a res payload listing group
 * message items. Each item has text content, identifiers, sender and display names, and numeric
 * type and status codes.
 */
package com.weltario.bang.msgnotify.model;

import java.util.List;

public class XmppGroupMsgManager {
    public int errcode;
    public String errmsg;
    public XmppGroupMsg res;
    public int version;

    public static class XmppGroupMsg {
        public List<XmppGroupMsgItem> list;
    }

    public static class XmppGroupMsgItem {
        public String content;
        public String message_id;
        public String publish_user_name;
        public String content_ext;
        public String natural_name;
        public String create_time;
        public int message_type;
        public String name;
        public int operate_status;
    }
}
