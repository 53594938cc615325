/*
 * Data behind the thread header: forum, reply count, author, subject, identity and formatted date.
 * create builds one from the thread info and its first post, and populate is shared with
 * ActivityInfoData.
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

    @Override
    public ThreadInfoData getInfoData() {
        return this;
    }

    public static ThreadInfoData create(ThreadContentThreadInfo threadInfo, ThreadContent content) {
        ThreadInfoData data = new ThreadInfoData();
        data.populate(threadInfo, content);
        return data;
    }

    public void populate(ThreadContentThreadInfo threadInfo, ThreadContent content) {

        forumName = threadInfo.forumName;
        replyNumber = threadInfo.replyNumber;
        author = content.author;
        subject = content.subject;
        authorId = String.valueOf(content.authorId);
        forumId = content.forumId;

        // content.verify must be non-null here. A digits-only vtype indexes UserIdentity by
        // ordinal, so "2" gives the third constant; a value past the last constant throws, and a
        // non-digit value leaves identity unchanged.
        String vtype = content.verify.vtype;
        if (TextUtils.isDigitsOnly(vtype)) {
            identity = UserItem.UserIdentity.values()[Integer.parseInt(vtype)];
        }

        // A non-numeric dateline leaves formattedDate unchanged instead of throwing.
        if (TextUtils.isDigitsOnly(content.dateline)) {
            formattedDate = TimeUtils.formatForumTime(Long.parseLong(content.dateline));
        }
    }
}
