/*
 * Singleton over the private preference file named server_ plus the uid, which holds the values
 * NotificationSettings records from the server.
 */
package com.weltario.bang.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerSettings implements PreferencesProvider {
    private static ServerSettings sInstance;
    private Context mContext;

    private SharedPreferences mPreferences;

    private static final String SERVER_PREFIX = "server_";

    private ServerSettings(Context context, String uid) {
        mContext = context.getApplicationContext();
        mPreferences = context.getSharedPreferences(SERVER_PREFIX + uid, Context.MODE_PRIVATE);
    }

    /**
     * As with LocalSettings, only the first uid counts until clearInstance sets the instance back
     * to null.
     */
    public static ServerSettings getInstance(Context context, String uid) {
        if (sInstance == null) {
            sInstance = new ServerSettings(context, uid);
        }

        return sInstance;
    }

    @Override
    public SharedPreferences getPreferences() {
        return mPreferences;
    }

    public static void clearInstance() {
        sInstance = null;
    }
}
