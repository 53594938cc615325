/*
 * Tracks one audio focus request on the music stream through AudioManager. requestFocus only asks
 * the system on the first call after construction or after abandonFocus, and it records whether
 * focus was granted. abandonFocus clears both flags and gives the focus up, so the next request
 * reaches the system again.
 */
package com.evnera.develop.system;

import android.content.Context;
import android.media.AudioManager;

/**
 * 暂停音乐
 *
 */
public class AudioFocusHelper {

    /**
     * Set only after a request returns AUDIOFOCUS_REQUEST_GRANTED; an abandon resets it to false.
     */
    private boolean focusGranted;

    /**
     * Set on the first request whatever the result, and cleared only by abandonFocus. While it is
     * true, further requests are ignored.
     */
    private boolean focusRequested;

    private Context context;

    AudioManager audioManager;

    public AudioFocusHelper(Context context) {
        this.context = context;

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestFocus(int durationHint, AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // A repeat call, even after a failed request, returns at once without asking the system
        // again until abandonFocus runs.
        if (!focusRequested) {
            focusRequested = true;
            int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, durationHint);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusGranted = true;
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                focusGranted = false;
            }
        }
    }

    public void requestFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // The default hint is a transient gain, which asks other players to pause briefly rather
        // than stop.
        requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, focusChangeListener);
    }

    public void abandonFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // Both flags are cleared before the system call, so the next requestFocus goes through
        // even if this listener never held focus.
        focusRequested = false;
        focusGranted = false;
        audioManager.abandonAudioFocus(focusChangeListener);
    }

    public boolean isFocusGranted() {
        return focusGranted;
    }
}
