/*
 * Contract for event and screen tracking, whose getTracker returns the concrete EventTracker.
 */
package com.zentania.android.analytics;

/**
 * track event.
 */

public interface Tracker2 {

    void trackEvent(String action, String label);

    void trackAction(String action);

    void sendEvent(String category, String action, String label);

    EventTracker getTracker();

    void trackScreen(String screen);
}
