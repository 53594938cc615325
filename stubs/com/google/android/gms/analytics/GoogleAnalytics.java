/*
 * Shares one instance; newTracker returns a new Tracker.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/** Stand-in for Google Analytics (play-services-analytics, not served): hands out Trackers. */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
