package com.zentania.android.util.sync;

/**
 * Result of a contacts sync request.
 */
public interface ContactSyncCallback {
    /** True when the phone's contacts can be read and uploaded. */
    void onSyncFinished(boolean success);

    /** True when the user must not be asked for the contacts permission. */
    boolean isSilent();
}
