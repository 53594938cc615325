/*
 * One notification record, mostly string fields. getAvatarUrlById builds the sender's avatar URL
 * from fuid, or returns null when fuid is null.
 */
package com.weltario.bang.msgnotify.model;

import com.zentania.android.util.ApiUrls;

public class NotifyItem {

    public String id;
    public String fuid;
    public String funame;
    public long pid;
    public String state;
    public String content;
    public String ctime;
    public String srcid;


    public String getAvatarUrlById(int bangIconSize) {
        String avatarUrl = null;
        if (fuid != null) {
            avatarUrl = ApiUrls.avatarUrlByUid(fuid, bangIconSize);
        }
        return avatarUrl;
    }

}
