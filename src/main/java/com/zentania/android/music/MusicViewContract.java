/*
 * Operations the presenter uses to push play-button, progress, duration and playback-state updates
 * to the music view, which also receives clicks as an OnClickListener.
 */
package com.zentania.android.music;

import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.zentania.android.mvp.MvpView;

/**
 * View contract for the music player controls
 *
 */

public interface MusicViewContract extends View.OnClickListener, MvpView<MusicController> {

    void updatePlayButton(boolean playing);

    void setProgress(int progress);

    void updatePlaybackState(PlaybackStateCompat state);

    void setDuration(int duration);
}
