package com.zentania.android.music.playback;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * A player the PlaybackManager drives; it reports its state changes through the Callback.
 */
public interface Playback {

    void start();

    /**
     * @param notifyListeners whether the callback hears the new STOPPED state
     */
    void stop(boolean notifyListeners);

    void setState(int state);

    /** One of PlaybackStateCompat.STATE_*. */
    int getState();

    boolean isConnected();

    boolean isPlaying();

    long getCurrentStreamPosition();

    void play(MediaSessionCompat.QueueItem item);

    void pause();

    void seekTo(long position);

    void setCurrentMediaId(String mediaId);

    String getCurrentMediaId();

    void setCallback(Callback callback);

    interface Callback {
        void onCompletion();

        void onPlaybackStatusChanged(int state);

        void onError(String error);

        void setCurrentMediaId(String mediaId);
    }
}
