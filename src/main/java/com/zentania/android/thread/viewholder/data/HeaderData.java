/*
 * Holds the author header shown above a thread post, tagged with the HEADER view type. create
 * copies the author, floor, creator flag and VIP level from a ThreadContent, and turns its
 * dateline into forum-formatted time text.
 */
package com.zentania.android.thread.viewholder.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.weltario.bang.util.TimeUtils;
import com.zentania.android.thread.pojo.ThreadContent;
import com.zentania.android.thread.viewholder.ThreadViewType;

@SuppressLint("ParcelCreator")
public class HeaderData extends BaseContentData {

    public String authorId;
    public String author;
    public String role;
    public String subRole;
    public String avatarUrl;
    public int floor;
    public String dateline;
    public boolean isCreator;
    public int vipLevel;

    public HeaderData() {
        super(ThreadViewType.HEADER);
    }

    /**
     * Overrides the base accessor to return this instance, so code holding a BaseContentData
     * reaches the header fields through it.
     */
    @Override
    public HeaderData getHeaderData() {
        return this;
    }

    public static HeaderData create(ThreadContent content) {
        HeaderData data = new HeaderData();
        data.authorId = String.valueOf(content.authorId);
        data.author = content.author;
        data.floor = content.floor;
        // As in ThreadInfoData, an empty or non-numeric dateline leaves the date null.
        if (!TextUtils.isEmpty(content.dateline) && TextUtils.isDigitsOnly(content.dateline)) {
            data.dateline = TimeUtils.formatForumTime(Long.parseLong(content.dateline));
        }
        data.isCreator = content.isCreator;
        data.vipLevel = content.vipLevel;
        // With no verify block, role and subRole stay null.
        if (content.verify != null) {
            data.role = content.verify.role;
            data.subRole = content.verify.subRole;
        }
        return data;
    }
}
