/*
 * A Result subtype whose res payload holds a total count and a list of message items. Gson's
 * SerializedName maps the JSON key "list" onto schoolMsgs.
 */
package com.weltario.bang.msgnotify.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * school message result
 */
public class SchoolMsgResult extends Result {

    public SchoolMsgRes res;

    public static class SchoolMsgRes {
        public int total;
        @SerializedName("list")
        public List<SchoolMsgItem> schoolMsgs;
    }

    public static class SchoolMsgItem {
        public int id;
        public int type;
        public int state;
        public String content;
        public long ctime;
        public String imgurl;
        public int fromid;
        public String tourl;
    }
}
