package com.zentania.android.player.video;

/**
 * Callbacks from the course video panel to its host.
 */
public interface CourseVideoListener {
    /**
     * Trial button clicked
     */
    void onTryClicked();

    /**
     * pay button clicked
     */
    void onPayClicked();

    /**
     * State changed
     */
    void onStatusChanged(int status);

    /**
     * Called with the lock state from the player's lock control.
     */
    void onVisibilityChanged(boolean visible);

    void onRetry();
}
