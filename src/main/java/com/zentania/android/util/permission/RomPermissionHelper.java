package com.zentania.android.util.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zentania.android.util.statusbar.RomType;

/**
 * Opens the app's permission page of ROMs that keep their own permission manager (MIUI, Flyme).
 */
public class RomPermissionHelper {

    private RomPermissionHelper() {}

    public static boolean isSupportedRom() {
        int rom = RomType.getRomType();
        return rom == RomType.MIUI || rom == RomType.FLYME;
    }

    /**
     * Opens the ROM's permission editor for this app, or the system app details page when the
     * editor cannot be opened.
     */
    public static void openPermissionSettings(Context context) {
        Intent intent;
        if (RomType.getRomType() == RomType.MIUI) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + context.getPackageName()));
            details.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
