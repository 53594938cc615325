/*
 * A Dexter listener for a multi-permission check that turns denials into the settings dialog and
 * then reports the overall outcome. After each check it gathers a message for each denied
 * permission. It shows PermissionUtils' dialog when the callback is null or allows it, then
 * reports whether all permissions were granted.
 */
package com.zentania.android.util.permission;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.EmptyMultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionListener extends EmptyMultiplePermissionsListener
{
    private final Context context;
    protected PermissionCallback callback;

    public PermissionListener(Context context, PermissionCallback callback) {
        this.context = context;
       this.callback = callback;
    }

    @CallSuper
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport response) {

        super.onPermissionsChecked(response);
        if (!response.areAllPermissionsGranted()) {
            List<PermissionDeniedResponse> deniedList = response.getDeniedPermissionResponses();
            if(deniedList !=null && deniedList.size()>0){
                List<String> permissions = new ArrayList<>();
                for (PermissionDeniedResponse permission : deniedList) {
                    // A permission with no key in permissionMessages adds a null entry.
                    permissions.add(PermissionUtils.permissionMessages.get(permission.getRequestedPermission().getName()));
                }
                if(callback == null || callback.shouldRequest()){
                    PermissionUtils.showPermissionDialog(context, permissions,callback);
                }
            }
        }
        // This runs once the dialog is shown, not after it closes. A later negative click in that
        // dialog calls onResult(false) a second time.
        if (callback != null) callback.onResult(response.areAllPermissionsGranted());
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        super.onPermissionRationaleShouldBeShown(permissions, token);
        // Without the callback's consent, the token is neither continued nor cancelled.
        if(callback == null || callback.shouldRequest()){
            token.continuePermissionRequest();
        }
    }
}
