/*
 * Lets a holder expose its Tracker2 and replace it.
 */
package com.zentania.android.analytics;

/**
 * Holds a tracker.
 */

public interface TrackerProvider {

	public Tracker2 getTracker();
	
	public void setTracker(Tracker2 tracker);
}
