/*
 * Holds the server's domain settings and keeps one process-wide copy of them, read from the
 * default SharedPreferences. `getCurrentDomain` fills the static cache on first use from the
 * stored JSON, or falls back to a built-in default. `save` and `clear` only write preferences and
 * leave the cache alone, so a caller must run `updateDomain` afterwards for the new values to be
 * seen.
 */
package com.zentania.android.pojo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evnera.develop.log.DebugLog;

public class SDomainResult {

    public static final String TAG = SDomainResult.class.getSimpleName();

    public static final String KEY_DOMAIN_INFO = "domain_info_6.01";

    public static final String KEY_IS_OPEN_DOMAIN = "is_open_domain";

    /**
     * Process-wide cache shared by `getCurrentDomain` and `updateDomain`. It is transient, so Gson
     * leaves it out of the stored JSON.
     */
    public static transient SDomainResult currentDomainResult;

    @SerializedName("domains")
    public SDomainInfo domainInfo;

    @SerializedName("enabled")
    public boolean isEnable;

    /**
     * Returns the cached result, or builds it on first call. The order of choice is: the stored
     * JSON when the open flag is true, otherwise the default. The result is never null.
     */
    public static SDomainResult getCurrentDomain(Context context) {
        // Read once: updateDomain may drop the cache from another thread at any moment.
        SDomainResult result = currentDomainResult;
        if (result == null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The JSON is read only when the flag saved alongside it was true. For example, after
            // saving a result with enabled=false, this call ignores that JSON and returns the
            // default, whose isEnable is true.
            if (sharedPreferences.getBoolean(KEY_IS_OPEN_DOMAIN, false)) {
                String data = sharedPreferences.getString(KEY_DOMAIN_INFO, "");
                if (!TextUtils.isEmpty(data)) {
                    // Gson throws on malformed stored text. A stored JSON `null` yields null,
                    // which drops through to the default below.
                    currentDomainResult = new Gson().fromJson(data, SDomainResult.class);
                }
            }
            if (currentDomainResult == null) {
                DebugLog.log(TAG, "bug SDomainResult getCurrentDomain currentDomainResult ===> null");
                currentDomainResult = createDefaultDomain();
            } else {
                DebugLog.log(TAG, "bug SDomainResult getCurrentDomain currentDomainResult ===> " + BangApplication.getInstance().getGson().toJson(currentDomainResult));
            }
            result = currentDomainResult;
        }
        // `result` is null here only if another thread cleared the cache between the assignments
        // above. In that case the lookup runs again.
        return result != null ? result : getCurrentDomain(context);
    }

    /**
     * Drops the cache and reloads it, so values written by `save` or `clear` take effect.
     */
    public static void updateDomain(Context context) {
        currentDomainResult = null;
        getCurrentDomain(context);
        DebugLog.log(TAG, "bug SDomainResult updateDomain ===> " + BangApplication.getInstance().getGson().toJson(currentDomainResult));
    }

    private static SDomainResult createDefaultDomain() {
        SDomainResult domainResult = new SDomainResult();
        domainResult.domainInfo = SDomainInfo.createDefaultDomain();
        domainResult.isEnable = true;
        return domainResult;
    }

    public void save(Context context) {
        Gson gson = new Gson();
        // Writes the JSON and the enable flag in one edit. `apply` commits asynchronously and does
        // not touch the cache.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_DOMAIN_INFO, gson.toJson(this)).putBoolean(KEY_IS_OPEN_DOMAIN, isEnable).apply();
        DebugLog.log(TAG, "bug SDomainResult save ===> " + BangApplication.getInstance().getGson().toJson(this));
    }

    public static void clear(Context context) {
        // Resets both keys, so the next reload produces the default domain.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_DOMAIN_INFO, "").putBoolean(KEY_IS_OPEN_DOMAIN, false).apply();
    }
}
