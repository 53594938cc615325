/*
 * Operations the music view calls on its presenter: resyncing with the media controller, seeking,
 * choosing the media item, applying playback states, handling the play button and pausing progress
 * updates.
 */
package com.zentania.android.music;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import com.zentania.android.mvp.Presenter;

/**
 * presenter logic(interface) for MusicView
 *
 *
 */
public interface MusicController extends Presenter<MusicViewContract> {

    void syncWithController();

    void seekTo(int position);

    void setMediaItem(MediaBrowserCompat.MediaItem item);

    void onPlaybackStateChanged(PlaybackStateCompat state);

    void onPlayClicked(View v);

    void stopProgressUpdates();
}
