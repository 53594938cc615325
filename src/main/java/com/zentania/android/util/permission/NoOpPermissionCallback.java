/*
 * A permission callback that always allows the request and ignores every result and grant.
 */
package com.zentania.android.util.permission;

public class NoOpPermissionCallback implements PermissionCallback {

    @Override
    public boolean shouldRequest() {
        return true;
    }

    @Override
    public void onResult(boolean isGranted) {

    }

    @Override
    public void onGranted() {

    }

}
