/*
 * Plays one piece at a time through a platform MediaPlayer and reports each state change to the
 * Playback.Callback. play looks up the piece in the MediaItemMapper, creates a new player and
 * prepares it asynchronously. onPrepared then seeks to any saved position, starts playback and
 * writes the duration it learned back into the catalog. currentPosition holds the last known
 * position whenever the player is missing or still buffering, so a stop, pause or seek made before
 * preparation is kept and applied later.
 */
package com.zentania.android.music.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.zentania.android.music.model.MediaItemMapper;
import com.zentania.android.music.utils.LogHelper;
import com.zentania.android.music.utils.MediaIdHelper;

import java.io.IOException;

/**
 * Plays a piece's "__SOURCE__" url with the platform MediaPlayer on this device.
 */
public class LocalPlayback implements Playback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = LogHelper.makeLogTag(LocalPlayback.class);
    /** Metadata key of the audio url, as SClassAudioReading.toMediaMetadata writes it. */
    public static final String CUSTOM_METADATA_TRACK_SOURCE = "__SOURCE__";

    private final Context context;
    private final MediaItemMapper musicProvider;
    private MediaPlayer mediaPlayer;
    /**
     * One of the PlaybackStateCompat STATE_ values; getCurrentStreamPosition reads it to choose
     * between the player's position and the saved one.
     */
    private int state = PlaybackStateCompat.STATE_NONE;
    private Callback callback;
    private volatile long currentPosition;
    private volatile String currentMediaId;

    public LocalPlayback(Context context, MediaItemMapper musicProvider) {
        this.context = context.getApplicationContext();
        this.musicProvider = musicProvider;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop(boolean notifyListeners) {
        state = PlaybackStateCompat.STATE_STOPPED;
        // The callback hears STOPPED while the player still exists, so any position it reads comes
        // from the player.
        if (notifyListeners && callback != null) {
            callback.onPlaybackStatusChanged(state);
        }
        // Saved before the release, after which the player is null. Playing the same id again
        // resumes from here: stopping at 30000 ms and replaying makes onPrepared seek back to
        // 30000.
        currentPosition = getCurrentStreamPosition();
        releasePlayer();
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentStreamPosition() {
        // While buffering the player is not prepared yet, so the saved position is returned
        // instead.
        return mediaPlayer != null && state != PlaybackStateCompat.STATE_BUFFERING
                ? mediaPlayer.getCurrentPosition() : currentPosition;
    }

    @Override
    public void play(MediaSessionCompat.QueueItem item) {
        String mediaId = item.getDescription().getMediaId();
        // A new id resets the saved position so the new piece starts at 0; the same id keeps it.
        boolean mediaHasChanged = !TextUtils.equals(mediaId, currentMediaId);
        if (mediaHasChanged) {
            currentPosition = 0;
            currentMediaId = mediaId;
        }
        // The same piece, paused: it just goes on.
        if (state == PlaybackStateCompat.STATE_PAUSED && !mediaHasChanged && mediaPlayer != null) {
            mediaPlayer.start();
            state = PlaybackStateCompat.STATE_PLAYING;
            notifyState();
            return;
        }
        // Every other case, including a paused piece whose player was released, starts over with a
        // new player.
        releasePlayer();
        // The catalog is keyed by the music id that MediaIdHelper takes from the queue item's
        // media id.
        MediaMetadataCompat track = musicProvider.getMusic(MediaIdHelper.extractMusicIdFromMediaId(mediaId));
        String source = track == null ? null : track.getString(CUSTOM_METADATA_TRACK_SOURCE);
        // With no url the old player is already released and the state is left as it was; only the
        // callback hears the error.
        if (TextUtils.isEmpty(source)) {
            if (callback != null) {
                callback.onError("no source for " + mediaId);
            }
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(source);
            // Set before prepareAsync so that position reads and seeks made in the meantime use
            // the saved position.
            state = PlaybackStateCompat.STATE_BUFFERING;
            mediaPlayer.prepareAsync();
            notifyState();
        } catch (IOException | RuntimeException e) {
            LogHelper.warn(TAG, "Exception playing song ", e);
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    @Override
    public void pause() {
        if (state == PlaybackStateCompat.STATE_PLAYING && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        // The state becomes PAUSED and is reported even when nothing was playing, for example
        // during buffering.
        state = PlaybackStateCompat.STATE_PAUSED;
        notifyState();
    }

    @Override
    public void seekTo(long position) {
        currentPosition = position;
        // During buffering the position is only stored, and onPrepared seeks to it once the player
        // is ready.
        if (mediaPlayer != null && state != PlaybackStateCompat.STATE_BUFFERING) {
            mediaPlayer.seekTo((int) position);
        }
        notifyState();
    }

    @Override
    public void setCurrentMediaId(String mediaId) {
        this.currentMediaId = mediaId;
    }

    @Override
    public String getCurrentMediaId() {
        return currentMediaId;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The duration is known now: the piece's metadata carries it from here on.
        String musicId = MediaIdHelper.extractMusicIdFromMediaId(currentMediaId);
        MediaMetadataCompat track = musicProvider.getMusic(musicId);
        if (track != null && player.getDuration() > 0) {
            // addMusic replaces the piece by its id with the same fields plus the duration.
            musicProvider.addMusic(new MediaMetadataCompat.Builder(track)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, player.getDuration())
                    .build());
        }
        if (currentPosition > 0) {
            player.seekTo((int) currentPosition);
        }
        player.start();
        state = PlaybackStateCompat.STATE_PLAYING;
        notifyState();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (callback != null) {
            callback.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        LogHelper.warn(TAG, "Media player error: what=", what, ", extra=", extra);
        if (callback != null) {
            callback.onError("MediaPlayer error " + what + " (" + extra + ")");
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void notifyState() {
        if (callback != null) {
            callback.onPlaybackStatusChanged(state);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // The field is set to null so every other method treats the player as gone.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
