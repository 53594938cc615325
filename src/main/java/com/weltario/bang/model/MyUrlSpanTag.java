/*
 * Describes one link in text: its type, display text and target url, plus the ids and skip used
 * for thread and forum links.
 */
package com.weltario.bang.model;

public class MyUrlSpanTag {

    public static final String URL_TYPE_BANG_MODULE = "toforum";
    public static final String URL_TYPE_THREAD_LINK = "tothread";
    public static final String URL_TYPE_COMMON_LINK = "normal";

    public String type;
    public String text;
    public String url;
    /**
     * These are ints; MyUrlSpan widens them to long when it launches a thread or forum.
     */
    public int ptid;
    public int pid;
    public int fid;
    public int skip;

    /**
     * Used in MyUrlSpan's click log line.
     */
    @Override
    public String toString() {
        return String.format("type:%s,text:%s,url:%s,ptid:%s,pid:%s,fid:%s,skip:%s", type, text, url, ptid, pid, fid, skip);
    }
}
