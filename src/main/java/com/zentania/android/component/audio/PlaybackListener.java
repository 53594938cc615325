/*
 * Callbacks that a player uses to report state changes, completion, pause, errors, preparation and
 * stop.
 */
package com.zentania.android.component.audio;

public interface PlaybackListener {

	void onStateChanged(PlaybackState state);

	void onCompleted();

	void onPause();

	void onError(String message);

	void onPrepared();

	void onStop();
}
