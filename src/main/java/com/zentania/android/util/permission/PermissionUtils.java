/*
 * Requests contacts and audio permissions and shows the dialog that sends users to permission
 * settings. Before Android 6.0, or when isUnnamedManufacturer matches, access is probed directly
 * with a contacts query or a test recording; otherwise Dexter runs the request through a
 * PermissionListener. Denials end in showPermissionDialog, which lists one message per permission
 * from permissionMessages and sends the positive button to a settings screen.
 */
package com.zentania.android.util.permission;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.AppOpsManagerCompat;
import android.text.Html;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.util.AnalyticsHelper;
import com.karumi.dexter.Dexter;
import com.evnera.develop.log.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionUtils
{
    /**
     * Keys are permission names, and requestPermissions includes only the keys found here.
     */
    public static HashMap<String, String> permissionMessages;
    public static final String EMPTY_MESSAGE = "";

    static {
        permissionMessages = new HashMap<>();
        permissionMessages.put(Manifest.permission.RECORD_AUDIO, EMPTY_MESSAGE);
        permissionMessages.put(Manifest.permission.READ_CONTACTS, EMPTY_MESSAGE);
    }
    /**
     * On the probe path callback is used without a null check, so it must be non-null; the Dexter
     * path accepts null.
     */
    public static void requestContactsPermission(final Context context, final PermissionCallback callback){
        if(VendorPermissions.isPreMarshmallow() || VendorPermissions.isUnnamedManufacturer()){
            String permission = Manifest.permission.READ_CONTACTS;
            String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
            DebugLog.debug(permissionToOp+"");
            ContentResolver cnResolver = context.getContentResolver();
            // 能读到联系人电话即视为已授权
            Cursor phones = cnResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, null);
            boolean hasPhoneContacts = false;
            if (phones != null) {
                // Any row counts as granted, so an empty phone book reports false even when access
                // is allowed.
                boolean hasContacts = phones.moveToNext();
                if (hasContacts) {
                    callback.onResult(true);
                    hasPhoneContacts = true;
                }
                phones.close();
            }
            // onResult(false) is reported before the dialog opens, and the dialog's negative
            // button reports it again.
            if (!hasPhoneContacts) {
                callback.onResult(false);
                if(callback.shouldRequest()){
                    requestPermissions(context,callback,Manifest.permission.READ_CONTACTS);
                }
            }
        }else{
            Dexter.checkPermissions(new PermissionListener(context, callback), Manifest.permission.READ_CONTACTS);
        }
    }
    public static void requestAudioPermission(final Context context, final PermissionCallback callback){
        if(VendorPermissions.isPreMarshmallow() || VendorPermissions.isUnnamedManufacturer()){
                // The probe records for about half a second and blocks the calling thread
                // meanwhile. Its denial dialog ignores shouldRequest.
                boolean canRecoed = VendorPermissions.canRecordAudio(context);
                if(callback !=null)  callback.onResult(canRecoed);
                if(!canRecoed){
                    List<String> permissions = new ArrayList<>();
                    permissions.add( permissionMessages.get(Manifest.permission.RECORD_AUDIO));
                    showDeniedDialog(context,permissions);
                }
        }else{
            // MODIFY_AUDIO_SETTINGS has no key in permissionMessages, so if it is denied
            // PermissionListener adds a null message for it.
            Dexter.checkPermissions(new PermissionListener(context, callback), Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
    }

    public static void showDeniedDialog(final Context context, List<String> permissions) {
        showPermissionDialog(context, permissions,null);

    }

    public static void showPermissionDialog(final Context context, List<String> permissions, final PermissionCallback callback) {
        // A null or empty list shows nothing and leaves the callback uncalled.
        if (permissions == null || permissions.size() <= 0) return;
        
        StringBuilder message = new StringBuilder("未授予权限无法完成此操作,请在权限设置中打开以下权限：");
        for (String permission : permissions) {
            message.append("").append(permission);
        }
        message.append("");
        // The message is rendered as HTML. With no cancel, no outside-touch cancel and no
        // auto-dismiss, the dialog closes only through the explicit dismiss in onAny.
        new MaterialDialog.Builder(context).content(Html.fromHtml(message.toString())).cancelable(false).canceledOnTouchOutside(false).autoDismiss(false).positiveText("").negativeText("").dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        }).onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.POSITIVE) {// Go to setting to open it
                    AnalyticsHelper.trackEventWithContext(context, "", "", "");
                    // A supported ROM takes priority, then the vendor screen for the two
                    // manufacturers, then the app details screen.
                    if (RomPermissionHelper.isSupportedRom()) {
                       RomPermissionHelper.openPermissionSettings(context);
                    }else if(VendorPermissions.isOppoDevice()||VendorPermissions.isHuaweiDevice()) {
                        VendorPermissions.openVendorPermissionSettings(context);
                    }else {
                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + context.getPackageName()));
                        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
                        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(localIntent);
                    }
                    // onGranted fires when settings are opened, before the user has changed
                    // anything.
                    if(callback !=null) callback.onGranted();
                } else {
                    // Any other button reports a denial.
                    if (callback != null) callback.onResult(false);
                    AnalyticsHelper.trackEventWithContext(context, "", "", "");
                }
                dialog.dismiss();
            }
        }).build().show();
    }


    /**
     * Permissions missing from permissionMessages are skipped. requestPermissions(ctx, cb,
     * Manifest.permission.CAMERA) gives an empty list, so no dialog appears.
     */
    public static void requestPermissions(final Context context, final PermissionCallback callback, String... permissions) {
        List<String> permissionMessage = new ArrayList<>();
        for (String permission : permissions) {
            if (permissionMessages.containsKey(permission)){
                permissionMessage.add(permissionMessages.get(permission));
            }
        }
        showPermissionDialog(context,permissionMessage,callback);
    }

}
