/*
 * Switches status-bar icons between dark and light according to the ROM. setDarkStatusBar picks a
 * strategy from the code RomType.getRomType returns: MIUI's extra window flags (1), Flyme's vendor
 * LayoutParams field (2) or the standard light-status-bar system UI flag (3). Any other code
 * leaves the window untouched. The two vendor paths reach their members by reflection and report
 * failure as a false return, which the dispatcher ignores.
 */
package com.zentania.android.util.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    public static void setDarkStatusBar(Activity activity, boolean dark) {
        switch (RomType.getRomType()) {
            case 1:
                // MIUI
                setMiuiDarkStatusBar(activity, dark);
                break;
            case 2:
                // Flyme
                setMeizuDarkStatusBar(activity, dark);
                break;
            case 3:
                setDefaultDarkStatusBar(activity, dark);
                break;
            default:
                break;
        }
    }

    private static boolean setMiuiDarkStatusBar(Activity activity, boolean darkmode) {
        boolean result = true;
        Class clazz = activity.getWindow().getClass();
        try {
            // Looked up at run time because the class exists only on that ROM; elsewhere forName
            // throws, the catch prints it and the method returns false.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // The second argument is the same flag on every call; only the first switches between
            // the flag and 0.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int
                    .class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0
                    , darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private static boolean setMeizuDarkStatusBar(Activity activity, boolean darkmode) {
        boolean result = true;
        if (activity != null) {
            try {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, so no instance is needed to read it.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                if (darkmode) {
                    // Only the dark-icon bit changes and other vendor bits are kept, e.g. value
                    // 0b100 with bit 0b1 becomes 0b101 when dark and stays 0b100 when light.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(params, value);
                // Changing the field on params alone does not touch the window; setAttributes
                // applies the edited params.
                activity.getWindow().setAttributes(params);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    private static void setDefaultDarkStatusBar(Activity activity, boolean darkmode) {
        View decor = activity.getWindow().getDecorView();
        if (darkmode) {
            // This replaces the whole system UI visibility with this single flag, and the light
            // branch resets every visibility flag to 0.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(0);
        }
    }
}
