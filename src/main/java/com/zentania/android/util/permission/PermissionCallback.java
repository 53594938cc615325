/*
 * Hooks a permission flow uses to ask whether to prompt and to report outcomes.
 */
package com.zentania.android.util.permission;

public interface PermissionCallback {
    boolean shouldRequest();
    void onResult(boolean isOk);
    void onGranted();


}
