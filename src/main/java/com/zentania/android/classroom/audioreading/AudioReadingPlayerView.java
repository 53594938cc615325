/*
 * Presenter contract for the audio reading detail screen, paired with AudioReadingDetailPresenter.
 * It takes the activity's AudioReadingArgs, reacts to media browser connection and to playback
 * state changes from the support media library, and can refresh the player.
 */
package com.zentania.android.classroom.audioreading;

import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zentania.android.classroom.ClassAudioReadingActivity;
import com.zentania.android.component.detail.DetailPresenterContract;

public interface AudioReadingPlayerView extends DetailPresenterContract<AudioReadingDetailPresenter> {

    public void setAudioArgs(ClassAudioReadingActivity.AudioReadingArgs args);

    void onPlaybackStateChanged(@NonNull PlaybackStateCompat state);

    void onConnected(MediaBrowserCompat mediaBrowser);

    public void refreshPlayer();
}
