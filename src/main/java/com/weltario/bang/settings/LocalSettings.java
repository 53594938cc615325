/*
 * Singleton holding the user's local setting overrides in a private SharedPreferences file named
 * local_ plus the uid. NotificationSettings reads this file before the server copy.
 */
package com.weltario.bang.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalSettings implements PreferencesProvider {
    private static LocalSettings sInstance;
    private Context mContext;

    private SharedPreferences mPreferences;

    private static final String LOCAL_PREFIX = "local_";

    private LocalSettings(Context context, String uid) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(LOCAL_PREFIX + uid, Context.MODE_PRIVATE);
    }

    /**
     * The uid is used only on first creation. Later calls return the same instance whatever uid
     * they pass, until clearInstance sets it back to null.
     */
    public final static LocalSettings getInstance(Context context, String uid) {
        if (sInstance == null) {
            sInstance = new LocalSettings(context, uid);
        }
        return sInstance;
    }

    // Entries are not inspected; always returns null.
    public String getStringValue(String key) {
        Map<String, ?> map = mPreferences.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
        }

        return null;
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public SharedPreferences getPreferences() {
        return mPreferences;
    }

    public static void clearInstance() {
        sInstance = null;
    }
}
