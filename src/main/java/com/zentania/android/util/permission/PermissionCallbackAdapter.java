package com.zentania.android.util.permission;

/**
 * PermissionCallback with the usual answers, for callers that only care about the result: the
 * user is asked when a permission is missing, and a grant needs no extra step.
 */
public class PermissionCallbackAdapter implements PermissionCallback {

    @Override
    public boolean shouldRequest() {
        return true;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onGranted() {
    }
}
