package com.zentania.android.util.sync;

import android.content.Context;

import com.zentania.android.util.permission.PermissionCallback;
import com.zentania.android.util.permission.PermissionUtils;

/**
 * Makes sure the phone's contacts may be read before they are uploaded: asks for the contacts
 * permission (the app's permission flow) unless the caller wants a silent check, and reports
 * whether reading is allowed.
 */
public class ContactSyncHelper {

    private ContactSyncHelper() {}

    public static void sync(Context context, final ContactSyncCallback callback) {
        PermissionUtils.requestContactsPermission(context, new PermissionCallback() {
            private boolean reported;

            @Override
            public boolean shouldRequest() {
                return !callback.isSilent();
            }

            @Override
            public void onResult(boolean isOk) {
                report(isOk);
            }

            @Override
            public void onGranted() {
                report(true);
            }

            private void report(boolean ok) {
                if (!reported) {
                    reported = true;
                    callback.onSyncFinished(ok);
                }
            }
        });
    }
}
