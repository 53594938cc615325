/*
 * Reports whether a package is installed by asking the package manager for its info: a result
 * means installed, NameNotFoundException means not. The one-argument form uses the application
 * instance as context; a null context or a null or empty name returns false.
 */
package com.evnera.develop.log;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daldaza.BaseApplication;

/**
 * 检查手机上是否安装了某个应用
 */
public class AppChecker {

    public static boolean isInstalled(String packageName) {
        return isInstalled(BaseApplication.getInstance(), packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
