/*
 * Plain data holder for detail-page extras: a link, summary, subtitle, nickname, time and an
 * own-item flag.
 */
package com.zentania.android.anonymous.detail;

public class AnonDetailExtra {
    public String url;
    public String summary;
    public String subtitle;
    public String nickname;
    public long time;
    public boolean mine;
}
