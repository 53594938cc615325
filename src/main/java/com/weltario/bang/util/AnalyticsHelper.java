/*
 * Sends Google Analytics event, screen and custom-dimension hits through one Tracker kept in a
 * static field, and reads the FDX_auth cookie from ApiClient's cookie list. logEvent, logMessage
 * and logAppEvent each turn a value into a comma-separated diagnostic label through
 * buildLogMessage and send it under CATEGORY, either through the activity's own trackEvent or
 * through this class's trackEvent. The tracker is fetched from BangApplication on the first call
 * to trackEvent, trackScreen or trackCustomDimension that finds it unset, and is reused
 * afterwards. The logging and cookie methods print and swallow exceptions, returning an empty
 * string or sending nothing; trackScreen and trackCustomDimension have no such catch.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.daldaza.ApiClient;
import com.daldaza.BaseActivity;
import com.daldaza.RestClient;
import com.evnera.develop.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.cookie.Cookie;

public class AnalyticsHelper {
    /**
     * Shared by every send method; stays null until a send call finds
     * BangApplication.getInstance() non-null, and is never reset here.
     */
    private static Tracker tracker;
    /**
     * Category used by all three log methods for every event they send.
     */
    public final static String CATEGORY = "bang_category";
    

    /**
     * Goes through the activity's own trackEvent, not the static tracker; isLogCookie is passed
     * true, so the label always ends with the token marker field. Any exception, including one
     * from a null activity, is printed and dropped.
     */
    public static void logEvent(BaseActivity activity, String action, String value) {
        try {
            activity.trackEvent(CATEGORY, action, buildLogMessage(activity, value, true));            
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The current activity serves only as the Context for buildLogMessage; the hit itself goes
     * through this class's static tracker. With no current activity nothing is sent.
     */
    public static void logAppEvent(String action, String value) {
        try {
            if (BangApplication.getCurrentActivity() == null) {
                return;
            }
            trackEvent(CATEGORY, action, buildLogMessage(BangApplication.getCurrentActivity(), value, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path as logEvent; reason becomes the sixth field of the label.
     */
    public static void logMessage(BaseActivity activity, String action, String reason) {
        try {
            activity.trackEvent(CATEGORY, action, buildLogMessage(activity, reason, true));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a comma-separated line: user name, push client id, app version, OS release, time and
     * reason, plus a masked token marker when isLogCookie is true. Empty parts become "null" placeholders.
     */
    private static String buildLogMessage(Context context, String reason, Boolean isLogCookie) {
        // If anything below throws before a formatted string is assigned, this raw placeholder
        // pattern is what gets returned as the label.
        String errorMess = "%s,%s,%s,%s,%s,%s";
        try {
            // Example: empty reason, no current user, no client id and no token yields
            // "null,null,<version>,<release>,<time>,null error,null cookie".
            if (TextUtils.isEmpty(reason)) {
                reason = "null error";
            }
            String uname = "null";
            if (BangApplication.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(BangApplication.getInstance().getCurrentUser().uname)) {
                uname = BangApplication.getInstance().getCurrentUser().uname;
            }

            String getuiClientId = "null";
            // The client id is read from AppPreferences twice: once to test it and once to use it.
            if (!TextUtils.isEmpty(AppPreferences.getInstance(context).getGetuiClientId())) {
                getuiClientId = AppPreferences.getInstance(context).getGetuiClientId();
            }

            // getPackageInfo can throw for an unknown package name, which sends control to the
            // catch and returns the unformatted pattern.
            String versionName = BangApplication.getInstance().getPackageManager().getPackageInfo(BangApplication.getInstance().getPackageName(), 0).versionName;
            String time = formatTime(System.currentTimeMillis(), "", true);
            if (isLogCookie) {
                // The token itself never enters the label: only "***" when RestClient.getToken()
                // is non-empty, otherwise "null cookie".
                String cookieMess = TextUtils.isEmpty(RestClient.getToken()) ? "" : "***";
                Logger.debug("cookieMess = " + (TextUtils.isEmpty(cookieMess) ? "" : "***"));
                if (TextUtils.isEmpty(cookieMess)) {
                    cookieMess = "null cookie";
                }
                errorMess = String.format("%s,%s,%s,%s,%s,%s,%s", uname, getuiClientId, versionName, android.os.Build.VERSION.RELEASE, time, reason, cookieMess);
            } else {
                errorMess = String.format("%s,%s,%s,%s,%s,%s", uname, getuiClientId, versionName, android.os.Build.VERSION.RELEASE, time, reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorMess;
    }

    /**
     * Returns the value of the first cookie named FDX_auth, whatever its domain, followed by "|"
     * and the total cookie count. For example, value "abc" among 3 cookies gives "abc|3". Returns
     * "" when nothing matches, the list is null or empty, or a lookup throws.
     */
    public static String getAuthCookieInfo() {
        try {
            List<Cookie> list = ApiClient.getCookies();
            if (list!= null && list.size() > 0) {
                Iterator<Cookie> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Cookie item = iterator.next();
                    if (item.getName().equals("FDX_auth")) {
                     return item.getValue() + "|" + list.size();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Unlike getAuthCookieInfo, the cookie's domain must also equal the domain in the code
     * exactly. Gives "name=value;Domain=domain", or "".
     */
    public static String getAuthCookieHeader() {
        try {
            List<Cookie> list = ApiClient.getCookies();
            if (list!= null && list.size() > 0) {
                Iterator<Cookie> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Cookie item = iterator.next();
                    if (item.getName().equals("FDX_auth") && item.getDomain().equals(".school-site.example")) {
                     return String.format("%s=%s;Domain=%s", item.getName(), item.getValue(), item.getDomain());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same name and domain match as getAuthCookieHeader, but returns only the raw value, or "".
     */
    public static String getAuthCookieValue() {
        try {
            List<Cookie> list = ApiClient.getCookies();
            if (list!= null && list.size() > 0) {
                Iterator<Cookie> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Cookie item = iterator.next();
                    if (item.getName().equals("FDX_auth") && item.getDomain().equals(".school-site.example")) {
                     return item.getValue();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * When isDefault is true, pattern is replaced by "yy-MM-dd HH:mm", so the empty pattern
     * buildLogMessage passes is never parsed. Default locale and time zone apply. A new formatter
     * is made per call, so no SimpleDateFormat instance is shared across threads.
     */
    private static String formatTime(long time, String pattern, Boolean isDefault) {
        if(isDefault) {
            pattern="yy-MM-dd HH:mm";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return formatter.format(calendar.getTime());
    }
    
    /**
     * trackEvent(category, action, label) 记录事件.
     */
    public static void trackEvent(String category, String action, String label) {
        try {
            if (BangApplication.getInstance() != null && tracker==null) {            
                tracker = BangApplication.getInstance().getTracker();
            }
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(1)
                    .build());      
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 记录自定义事件，Context参数不使用.
     */
    public static void trackEventWithContext(Context context, String category, String action, String label) {
        trackEvent(category, action, label);
    }

    /**
     * 记录屏幕
     * @param screenName 屏幕的名字。
     */
    public static void trackScreen(String screenName) {
        if (BangApplication.getInstance() != null && tracker==null) {            
            tracker = BangApplication.getInstance().getTracker();
        }
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Dimension indices offered for trackCustomDimension and trackFlag.
     */
    public final static int VALUE_4 = 4;
    public final static int VALUE_5 = 5;
    public final static int VALUE_6 = 6;
    public final static int VALUE_7 = 7;
    /**
     * Each call sends one screen-view hit carrying only this dimension index and value.
     */
    public static void trackCustomDimension(int index, String value) {
        if (BangApplication.getInstance() != null && tracker==null) {            
            tracker = BangApplication.getInstance().getTracker();
        }
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(index, value)
                .build());
    }
    
    /**
     * true maps to "y", false to "f".
     */
    public static String toFlag(boolean flag) {
        return flag ? "y":"f";
    }
    public static void trackFlag(int index, boolean value) {
        trackCustomDimension(index, toFlag(value));
    }

    public final static String CHECK_LOGIN_STATUS = "checkLoginStatus";
    public final static String CHECK_IS_BINDER = "checkIsBinder";
    public final static String REGISTER = "register";
    public final static String BINDER_LOGIN_EDU = "binder_loginEdu";
    public final static String LOGIN_EDU = "loginEdu";
    public final static String COMMIT_INFO = "commitInfo";
    public final static String ADD_DEFAULT_FAV_BANG = "addDefaultFavBang";
    public final static String UPDATE_USER_INFO = "updateUserInfo";
    public final static String ADD_SEE_USER_INFO = "addSeeUserInfo";
    public final static String REG_DEVICE_USER = "regDeviceUser";
    public final static String CAMERA = "camera";
    
}
