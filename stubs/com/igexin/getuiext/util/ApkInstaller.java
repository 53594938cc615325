package com.igexin.getuiext.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the Getui ext SDK's package installer (vendor only, not served; the vendor's own class has
 * no public name). install hands a downloaded package to the system installer. installPatch can't merge
 * a diff update here (the vendor's patch format isn't public), so it installs nothing and answers false.
 */
public class ApkInstaller {
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/libs/";

    public static boolean installPatch(Context context, String patchPath, String targetPath, String pkgName) {
        return false;
    }

    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
