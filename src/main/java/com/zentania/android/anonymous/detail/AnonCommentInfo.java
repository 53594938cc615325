/*
 * Plain data holder for one comment: text, author, hot and top flags, level, order, time, reply
 * count and deleted state.
 */
package com.zentania.android.anonymous.detail;

public class AnonCommentInfo {
    public String content;
    public String author;
    public boolean hot;
    public boolean top;
    public int level;
    public int order;
    public long timestamp;
    public int replyCount;
    public boolean deleted;
}
