package com.zentania.android.util.statusbar;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which system ROM the phone runs, because each one switches the status bar to dark icons
 * its own way: 1 MIUI, 2 Flyme, 3 stock Android 6.0 or later, 0 none of these.
 */
public class RomType {
    public static final int OTHER = 0;
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_M = 3;

    private RomType() {}

    public static int getRomType() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return MIUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ANDROID_M;
        }
        return OTHER;
    }

    /**
     * True when the status bar can show dark icons on a light background.
     */
    public static boolean isLightStatusBarRom() {
        return getRomType() != OTHER;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
