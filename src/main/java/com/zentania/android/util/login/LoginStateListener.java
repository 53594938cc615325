package com.zentania.android.util.login;

/**
 * Told by LoginHelper whether the features that need a signed-in user are unlocked.
 */
public interface LoginStateListener {
    void onUnlockChanged(boolean unlock);

    /**
     * True when the check may prompt the user to sign in and refresh the user's state from the
     * server; false for a quiet check of the stored state.
     */
    boolean isRefreshEnabled();
}
