/*
 * Gives access to the SharedPreferences file behind a settings store.
 */
package com.weltario.bang.settings;

import android.content.SharedPreferences;

public interface PreferencesProvider {
    public SharedPreferences getPreferences();
}
