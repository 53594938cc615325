/*
 * Reads and writes a few app-wide values in one private SharedPreferences file, each under its own
 * key, with a default returned when the key is absent. Every setter writes through apply().
 */
package com.weltario.bang;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in the "app_settings" preferences: the chat voice modes, the time of the
 * last home refresh and the new-group flag.
 */
public class AppSettings {

    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_VOICE_SPEAKER_MODE = "voice_speaker_mode";
    private static final String KEY_VOICE_OUT_MODE = "voice_out_mode";
    private static final String KEY_LAST_REFRESH_TIME = "last_refresh_time";
    private static final String KEY_NEW_GROUP_FLAG = "new_group_flag";

    /**
     * getSharedPreferences returns the same shared object for the same name, so separate
     * AppSettings instances see the same values.
     */
    private final SharedPreferences prefs;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 1 plays voice messages through the speaker, 0 through the earpiece. */
    public int getVoiceSpeakerMode() {
        return prefs.getInt(KEY_VOICE_SPEAKER_MODE, 1);
    }

    public void setVoiceSpeakerMode(int mode) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new mode.
        prefs.edit().putInt(KEY_VOICE_SPEAKER_MODE, mode).apply();
    }

    public int getVoiceOutMode() {
        // 0 until setVoiceOutMode stores another value.
        return prefs.getInt(KEY_VOICE_OUT_MODE, 0);
    }

    public void setVoiceOutMode(int mode) {
        prefs.edit().putInt(KEY_VOICE_OUT_MODE, mode).apply();
    }

    public long getLastRefreshTime() {
        // 0 means no refresh time has been saved yet.
        return prefs.getLong(KEY_LAST_REFRESH_TIME, 0L);
    }

    public void saveRefreshTime() {
        // Stores the wall-clock time in ms, so a change of the device clock shifts what later
        // readers compare against.
        prefs.edit().putLong(KEY_LAST_REFRESH_TIME, System.currentTimeMillis()).apply();
    }

    public boolean isNewGroupFlag() {
        return prefs.getBoolean(KEY_NEW_GROUP_FLAG, false);
    }

    public void setNewGroupFlag(boolean flag) {
        prefs.edit().putBoolean(KEY_NEW_GROUP_FLAG, flag).apply();
    }
}
