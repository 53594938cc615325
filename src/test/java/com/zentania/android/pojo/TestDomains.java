package com.zentania.android.pojo;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Test helper: points the app's domain setting (default preferences, as the app reads it) at a test
 * server: every host is base + "/" + its key (base/api, base/mp, ...). Tests call reset() after, since
 * the current domain is cached in a static.
 */
public final class TestDomains {

    private static final String[] KEYS = {"pay", "mhd", "m", "jzb", "api", "static", "mp", "app", "secret",
            "notice", "avatar", "wechat"};

    private TestDomains() {
    }

    public static void pointAt(Context context, String base) {
        StringBuilder json = new StringBuilder("{\"enabled\":true,\"domains\":{");
        for (int i = 0; i < KEYS.length; i++) {
            json.append(i > 0 ? "," : "").append('"').append(KEYS[i]).append("\":\"").append(base).append('/')
                    .append(KEYS[i]).append('"');
        }
        json.append("}}");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SDomainResult.KEY_DOMAIN_INFO, json.toString())
                .putBoolean(SDomainResult.KEY_IS_OPEN_DOMAIN, true).commit();
        SDomainResult.updateDomain(context);
    }

    public static void reset() {
        SDomainResult.currentDomainResult = null;
    }
}
