package com.igexin.getuiext.data;

/**
 * Stand-in for the Getui ext SDK's update notification data (vendor only, not served; the vendor's own
 * class has no public name): one offered app update, as the increment broadcasts carry it.
 */
public class NotificationInfo {
    public String name;
    public int versionCode;
    public String versionName;
    public String appIcon;
    public long fullSize;
    public long diffSize;
    public String url;
    /** "diff" (a patch on the installed package) or "full" (a whole package). */
    public String updateType;
    public String pkgName;
    public String description;
    public String originalUrl;
}
