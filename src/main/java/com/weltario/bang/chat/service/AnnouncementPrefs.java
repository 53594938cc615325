package com.weltario.bang.chat.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Remembers the announcements the user closed: each id is stored with the update time it had, so
 * an announcement edited later (new update time) shows again.
 */
public class AnnouncementPrefs {
    private static final String NAME = "announcement_prefs";
    private final SharedPreferences prefs;

    public AnnouncementPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean shouldShowAnnouncement(String id, String updateTime) {
        String closed = prefs.getString(id, null);
        return closed == null || !TextUtils.equals(closed, updateTime == null ? "" : updateTime);
    }

    public void markAnnouncementRead(String id, String updateTime) {
        prefs.edit().putString(id, updateTime == null ? "" : updateTime).apply();
    }
}
