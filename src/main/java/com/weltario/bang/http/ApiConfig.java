/*
 * Holds process-wide HTTP settings in static state: a private SharedPreferences file that stores
 * the OAuth token, and a User-Agent string built once from the app version, OS release and screen
 * metrics. init must run before any token method, because prefs stays null until then and
 * setOAuthToken, getOAuthToken and clearOAuthToken use it directly. Request code reads the token
 * and agent through the getters and sends them under the header names declared here.
 */
package com.weltario.bang.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.evnera.develop.log.Logger;

public class ApiConfig {


    public static final String API_VERSION = "6.01";

    public static final String API_KEY_PARAM = "api_key";

    /**
     * Thirty seconds in milliseconds: 30 * 1000 = 30000.
     */
    public static final int  TIMEOUT_MS = 30 * 1000;

    private static final String OAUTH_PREF_KEY = "OAUTH2_KEY";

    /**
     * getOAuthToken returns this when no token is stored, and clearOAuthToken writes it back, so a
     * read after a clear yields this value rather than null.
     */
    private  static final String DEFAULT_TOKEN = "e3a3e47ac2ZneunuB0xMjsltSYFGuHvHBtm5Vo2K/LdL6ED3SrEAbmbgeWJ9x1ekJkjTlWrpMi1pAnvP2+69PTsOAu/TLodIQwxg23H3xJVKQ3rK8";

    private static final String PREFS_FILE_NAME = "WebPrefsFile";

    private static SharedPreferences prefs = null;

    public static String userAgent = null;

    public static final String AUTH_HEADER = "Authorization";

    public static final String USER_AGENT_HEADER = "User-Agent";

    /**
     * Calling init again changes nothing, since each step checks its static for null before
     * building it.
     */
    public static void init(Context context) {
        initPrefs(context);
        buildUserAgent(context);
    }

    private static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * The plain form is assigned before the try so that the agent still carries the version if
     * reading display metrics throws. Example: version 5.2, release 7.0, density 2.0 and a 1080 by
     * 1920 screen give "patriarch/5.2 (android;7.0;Scale/2.0,1080*1920)".
     */
    private static String buildUserAgent(Context context) {
        if (userAgent == null) {
            String version[] = {com.weltario.bang.util.CacheUtils.getVersionName(context)};

            userAgent = "patriarch/"+version[0]+" (android)";
            try {
                String sdkVersion = android.os.Build.VERSION.RELEASE;

                DisplayMetrics cm = context.getResources().getDisplayMetrics();

                int width = cm.widthPixels;
                int height = cm.heightPixels;
                float density = cm.density;

                userAgent = "patriarch/" + version[0] + " (android;"+ sdkVersion
                        + ";Scale/" + density + "," + width + "*" + height + ")";
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return userAgent;
    }


    /**
     * Null until init has run.
     */
    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getOAuthToken already sees the new token.
     */
    public static void setOAuthToken(String token){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            prefs.edit().putString(OAUTH_PREF_KEY, token).apply();
        } else {
            prefs.edit().putString(OAUTH_PREF_KEY, token).apply();
        }
    }

    public static String getOAuthToken(){
        return prefs.getString(OAUTH_PREF_KEY, DEFAULT_TOKEN);
    }

    public static void clearOAuthToken(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            prefs.edit().putString(OAUTH_PREF_KEY, DEFAULT_TOKEN).apply();
        } else {
            prefs.edit().putString(OAUTH_PREF_KEY, DEFAULT_TOKEN).apply();
        }
    }
}
