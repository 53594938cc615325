/*
 * Holds the thread-level summary for the INFO view type: forum, reply count, subject, author, a
 * decoded identity and a formatted date. create builds an empty instance and fills it through
 * populate.
 */
package com.zentania.android.thread.viewholder.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.TimeUtils;
import com.zentania.android.thread.pojo.ThreadContent;
import com.zentania.android.thread.pojo.ThreadContentThreadInfo;
import com.zentania.android.thread.viewholder.ThreadViewType;

@SuppressLint("ParcelCreator")
public class ThreadInfoData extends BaseContentData {

    public String forumName;
    public int replyNumber;
    public String author;
    public String avatarUrl;
    public String subject;
    public String authorId;
    public UserItem.UserIdentity identity;
    public String formattedDate;
    public String forumId;

    public ThreadInfoData() {
        super(ThreadViewType.INFO);
    }

    /**
     * Returns this instance, so a BaseContentData reference reaches the info fields.
     */
    @Override
    public ThreadInfoData getInfoData() {
        return this;
    }

    public static ThreadInfoData create(ThreadContentThreadInfo threadInfo, ThreadContent content) {
        ThreadInfoData data = new ThreadInfoData();
        data.populate(threadInfo, content);
        return data;
    }

    /**
     * Plain fields are overwritten on every call, but identity and formattedDate are assigned only
     * when their input parses. On a reused instance they otherwise keep their earlier values.
     */
    public void populate(ThreadContentThreadInfo threadInfo, ThreadContent content) {

        forumName = threadInfo.forumName;
        replyNumber = threadInfo.replyNumber;
        author = content.author;
        subject = content.subject;
        authorId = String.valueOf(content.authorId);
        forumId = content.forumId;

        String vtype = content.verify.vtype;
        // isDigitsOnly returns true for an empty string, so empty strings are skipped, as are
        // numbers past the last UserIdentity.
        if (!TextUtils.isEmpty(vtype) && TextUtils.isDigitsOnly(vtype)) {
            UserItem.UserIdentity[] identities = UserItem.UserIdentity.values();
            // A digit string too large for an int, such as "99999999999", passes isDigitsOnly but
            // makes parseInt throw, and the empty catch leaves identity unchanged.
            try {
                int index = Integer.parseInt(vtype);
                // vtype selects a UserIdentity by declaration order, so "0" picks the first
                // constant.
                if (index < identities.length) {
                    identity = identities[index];
                }
            } catch (NumberFormatException ignored) {
            }
        }

        if (!TextUtils.isEmpty(content.dateline) && TextUtils.isDigitsOnly(content.dateline)) {
            formattedDate = TimeUtils.formatForumTime(Long.parseLong(content.dateline));
        }
    }
}
