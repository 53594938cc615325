/*
 * Connects a media session to a Playback and a QueueManager. Commands from the session arrive in
 * MediaSessionCallback, which moves the queue and calls the handle*Request methods. Those methods
 * drive the Playback and tell the service that playback is starting or stopping. The Playback
 * reports back through this class's Callback methods. updatePlaybackState turns each report into a
 * PlaybackStateCompat, hands it to the ServiceCallback, and refreshes the notification while
 * playing or paused.
 */
package com.zentania.android.music.playback;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.zentania.android.music.model.MediaItemMapper;
import com.zentania.android.music.utils.LogHelper;

/**
 * Turns the media session's commands into Playback calls and the Playback's states into the
 * session's playback state.
 */
public class PlaybackManager implements Playback.Callback {

    private static final String TAG = LogHelper.makeLogTag(PlaybackManager.class);

    private final MediaItemMapper musicProvider;
    private final QueueManager queueManager;
    private final Resources resources;
    private final Playback playback;
    private final ServiceCallback serviceCallback;
    private final MediaSessionCallback mediaSessionCallback;

    public PlaybackManager(ServiceCallback serviceCallback, Resources resources,
                           MediaItemMapper musicProvider, QueueManager queueManager, Playback playback) {
        this.musicProvider = musicProvider;
        this.serviceCallback = serviceCallback;
        this.resources = resources;
        this.queueManager = queueManager;
        this.playback = playback;
        this.mediaSessionCallback = new MediaSessionCallback();
        // Registers this manager as the playback's callback, so each state change of the player
        // comes back here.
        this.playback.setCallback(this);
    }

    public Playback getPlayback() {
        return playback;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mediaSessionCallback;
    }

    /**
     * Plays the queue's current piece; nothing without one.
     */
    public void handlePlayRequest() {
        MediaSessionCompat.QueueItem currentMusic = queueManager.getCurrentMusic();
        if (currentMusic != null) {
            // The service hears about the start before play is called, and play may report
            // BUFFERING or an error right away.
            serviceCallback.onPlaybackStart();
            playback.play(currentMusic);
        }
    }

    public void handlePauseRequest() {
        // A pause while buffering or stopped is ignored here, because isPlaying asks the player
        // itself.
        if (playback.isPlaying()) {
            playback.pause();
            serviceCallback.onPlaybackStop();
        }
    }

    /**
     * @param withError an error text for the session's state, or null
     */
    public void handleStopRequest(String withError) {
        // stop(true) already reports STOPPED through onPlaybackStatusChanged; the call below
        // publishes the state once more, this time with any error text.
        playback.stop(true);
        serviceCallback.onPlaybackStop();
        updatePlaybackState(withError);
    }

    /**
     * Sends the playback's state to the session; an error text turns it into STATE_ERROR.
     */
    public void updatePlaybackState(String error) {
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        // A playback that is not connected leaves the position as PLAYBACK_POSITION_UNKNOWN.
        if (playback != null && playback.isConnected()) {
            position = playback.getCurrentStreamPosition();
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());
        int state = playback.getState();
        if (error != null) {
            stateBuilder.setErrorMessage(error);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // Speed 1.0 and the elapsed-realtime timestamp let session clients extrapolate the
        // position while the piece plays.
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        MediaSessionCompat.QueueItem currentMusic = queueManager.getCurrentMusic();
        if (currentMusic != null) {
            stateBuilder.setActiveQueueItemId(currentMusic.getQueueId());
        }
        serviceCallback.updatePlaybackState(stateBuilder.build());
        // Only these two states refresh the notification; STOPPED and ERROR do not touch it here.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            serviceCallback.updateNotification();
        }
    }

    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP;
        // Play/pause, play by id, seek and stop are always offered; a playing player adds PAUSE,
        // and any other state adds PLAY.
        return playback.isPlaying() ? actions | PlaybackStateCompat.ACTION_PAUSE : actions | PlaybackStateCompat.ACTION_PLAY;
    }

    @Override
    public void onCompletion() {
        // One piece is listened to at a time: at its end playback stops.
        handleStopRequest(null);
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        updatePlaybackState(null);
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            // The metadata now has the duration that the player learned.
            queueManager.updateMetadata();
        }
    }

    @Override
    public void onError(String error) {
        updatePlaybackState(error);
    }

    @Override
    public void setCurrentMediaId(String mediaId) {
        queueManager.setQueueFromMusic(mediaId);
    }

    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // Without a current piece there is nothing to resume, so the play command is dropped.
            if (queueManager.getCurrentMusic() != null) {
                handlePlayRequest();
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            LogHelper.debug(TAG, "playFromMediaId mediaId:", mediaId);
            // An unknown id makes the listener hear a metadata error and leaves the queue as it
            // was, so the queue's current piece, if there is one, is played.
            queueManager.setQueueFromMusic(mediaId);
            handlePlayRequest();
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
            // Only the index and the metadata change; the player keeps what it has until the next
            // play request.
            queueManager.setCurrentQueueItem(queueId);
            queueManager.updateMetadata();
        }

        @Override
        public void onPause() {
            handlePauseRequest();
        }

        @Override
        public void onStop() {
            handleStopRequest(null);
        }

        @Override
        public void onSeekTo(long position) {
            playback.seekTo(position);
        }

        @Override
        public void onSkipToNext() {
            // skipQueuePosition wraps around, so skipping forward from the last piece plays the
            // first; it returns false only for an empty queue.
            if (queueManager.skipQueuePosition(1)) {
                handlePlayRequest();
                queueManager.updateMetadata();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (queueManager.skipQueuePosition(-1)) {
                handlePlayRequest();
                queueManager.updateMetadata();
            }
        }
    }

    public interface ServiceCallback {
        void onPlaybackStart();

        void onPlaybackStop();

        void updateNotification();

        void updatePlaybackState(PlaybackStateCompat newState);
    }
}
