package com.weltario.bang.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-app settings kept in the "settings" preferences: the thread search history, stored
 * as the words joined by commas (newest first).
 */
public class SettingsHelper {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_SEARCH_HISTORY = "search_history";

    private static SettingsHelper instance;

    private final SharedPreferences prefs;

    private SettingsHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SettingsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHelper(context);
        }
        return instance;
    }

    /** The stored history, or an empty string when none was saved. */
    public String getSearchHistory() {
        return prefs.getString(KEY_SEARCH_HISTORY, "");
    }

    public void saveSearchHistory(String words) {
        prefs.edit().putString(KEY_SEARCH_HISTORY, words).apply();
    }
}
