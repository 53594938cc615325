package com.zentania.android.component.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zentania.android.mvp.MvpView;
import com.zentania.android.mvp.ViewHost;
import com.evnera.develop.log.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * MediaPlayer-based player that handles audio focus. State codes are 1 stopped, 2 paused, 3
 * playing and 6 buffering, and they are reported through updatePlaybackState.
 */
public class MediaPlayerPresenter <V extends MvpView> extends BaseAudioPresenter <V>
        implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    public static final String TAG = MediaPlayerPresenter.class.getSimpleName();

    public static final float VOLUME_DUCK = 0.2f;
    public static final float VOLUME_NORMAL = 1.0f;

    // we don't have audio focus, and can't duck (play at a low volume)
    protected static final int FOCUS_NONE = 0;

    // we don't have focus, but can duck (play at a low volume)
    protected static final int FOCUS_DUCK = 1;

    // we have full audio focus
    protected static final int FOCUS_GAINED = 2;

    protected AudioManager audioManager;
    protected MediaPlayer mediaPlayer;
    protected WifiManager.WifiLock wifiLock;

    protected int position;
    protected int duration;
    protected Handler handler;
    protected AudioSource currentSource;
    // Type of audio focus we have:
    protected int audioFocus = FOCUS_NONE;

    // indicates if we should start playing immediately after we gain focus
    protected boolean playOnFocusGain;
    /**
     * Position in ms that playback resumes from. configMediaPlayerState compares it with the
     * player position to decide between start and seek.
     */
    protected volatile int resumePosition;
    protected int lastPosition;
    protected boolean prepared;
    // playback state: 1 stopped, 2 paused, 3 playing, 6 buffering
    protected int state;

    public MediaPlayerPresenter(ViewHost host, V view) {
        super(host, view);
        onInit();
    }

    public MediaPlayerPresenter(ViewHost host) {
        this(host, null);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Context activity = host.getActivity();
        // Create the Wifi lock (this does not acquire the lock, this just
        // creates it)
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = ((WifiManager)activity.getSystemService(Context.WIFI_SERVICE));
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "uAmp_lock");
        handler = new Handler();
    }

    @Override
    protected void play(File file) {
        super.play(file);
        // Request audio focus for playback
        playOnFocusGain = true;
        requestAudioFocus();

        String mediaId = source.id;
        boolean mediaChanged = (currentSource == null ||
                !TextUtils.equals(mediaId, currentSource.id));
        if (mediaChanged) {
            resumePosition = 0;
            currentSource = source;
        }

        // A paused player showing the same media id is resumed as it is. Anything else is rebuilt
        // from scratch and prepared asynchronously.
        if (state == 2 && !mediaChanged && mediaPlayer != null) {
            DebugLog.d(TAG, "jzbfocus PlaybackState play already have a player======>");
            configMediaPlayerState();
        } else {
            resumePosition = 0;
            DebugLog.d(TAG,"jzbfocus PlaybackState play new player======>");
            state = 6;
            // Releases only the Wifi lock; the MediaPlayer is kept so that
            // createMediaPlayerIfNeeded can reset and reuse it.
            relaxResources(false); // release everything except MediaPlayer
            String source = file.getAbsolutePath();
            try {
                createMediaPlayerIfNeeded();
                state = 6;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(source);
                // Playback begins later, in onPrepared, which calls configMediaPlayerState.
                mediaPlayer.prepareAsync();

                // If we are streaming from the internet, we want to hold a
                // Wifi lock, which prevents the Wifi radio from going to
                // sleep while the song is playing.
                wifiLock.acquire();
                updatePlaybackState();

            } catch (IOException ex) {
                DebugLog.e(TAG, "jzbfocus Exception playing song", ex);
                if (listener != null) {
                    listener.onError(ex.getMessage());
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        DebugLog.d(TAG, "jzbfocus pause=============");
        // The position is saved only when the player is actually playing. The state is set to
        // paused in every case, even from stopped.
        if (state == 3 || state == 6) {
            DebugLog.d(TAG, "jzbfocus pause=============        0");
            // Pause media player.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                DebugLog.d(TAG, "jzbfocus pause=============        1");
                mediaPlayer.pause();
                resumePosition = mediaPlayer.getCurrentPosition();
            }
            // while paused, retain the MediaPlayer but give up audio focus
            relaxResources(false);
            abandonAudioFocus();
        }
        state = 2;
        updatePlaybackState();

    }

    /**
     * Creates the player and registers all its callbacks once; on later calls it only resets the
     * existing player to the idle state.
     */
    protected void createMediaPlayerIfNeeded() {
        DebugLog.d(TAG,"createMediaPlayerIfNeeded. needed? " + (mediaPlayer == null));
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Make sure the media player will acquire a wake-lock while
            // playing. If we don't do that,
            // the CPU might go to sleep while the song is playing, causing
            // playback to stop.
            mediaPlayer.setWakeMode(host.getActivity().getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing,
            // and when it's done playing:
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
        } else {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    /**
     * Try to get the system audio focus.
     */
    protected void requestAudioFocus() {
        DebugLog.d(TAG,"jzbfocus tryToGetAudioFocus");
        if (audioFocus != FOCUS_GAINED) {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = FOCUS_GAINED;
            }
        }
    }

    /**
     * Called when we don't need to play audio anymore to give the system's audio focus.
     */
    protected void abandonAudioFocus() {
        DebugLog.d(TAG, "giveUpAudioFocus");
        if (audioFocus != FOCUS_NONE) {
            int result = audioManager.abandonAudioFocus(this);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocus = FOCUS_NONE;
            }
        }
    }

    /**
     * Reconfigures MediaPlayer according to audio focus settings and starts/restarts it. This
     * method starts/restarts the MediaPlayer respecting the current audio focus state. So if
     * we have focus, it will play normally; if we don't have focus, it will either leave the
     * MediaPlayer paused or set it to a low volume, depending on what is allowed by the
     * current focus settings. When ducking, this method assumes mediaPlayer != null.
     */
    protected void configMediaPlayerState() {
        DebugLog.d(TAG,this + "===> jzbfocus configMediaPlayerState. mAudioFocus=" + audioFocus+"  mState=====> "+state + "  mPlayOnFocusGain===>"+playOnFocusGain);
        // Without focus, a playing player is paused. playOnFocusGain follows the source's autoPlay
        // flag, so playback resumes on regain only when autoPlay is set or there is no source.
        if (audioFocus == FOCUS_NONE) {
            if (isPlaying()) {
                state = 3;
                playOnFocusGain = source == null ? true : source.autoPlay;;
                DebugLog.d(TAG,this + "===> jzbfocus configMediaPlayerState isPlaying() mPlayOnFocusGain ===>"+ playOnFocusGain);
            }
            if (state == 3 || state == 6) {
                DebugLog.d(TAG,this + "===> jzbfocus configMediaPlayerState pause");
                pause();
            }

        } else { // we have audio focus:
            if (audioFocus == FOCUS_DUCK) {
                // we're permitted to play, but only at a low volume
                DebugLog.d(TAG,this + "===> jzbfocus configMediaPlayerState VOLUME_DUCK");
                // mediaPlayer is not null-checked on the duck branch, so this must not be reached
                // before the player has been created.
                mediaPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
            } else {
                // we can play at full volume
                if (mediaPlayer != null) {
                    DebugLog.d(TAG,this + "===> jzbfocus configMediaPlayerState VOLUME_NORMAL");
                    mediaPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
                }
            }
            // If we were playing when we lost focus, we need to resume playing.

            if (playOnFocusGain) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    // When the position matches resumePosition, the player is started, but only if
                    // it is prepared. When it differs, the player first seeks and then starts if
                    // prepared, and the later buffering callbacks move the state on.
                    if (resumePosition == mediaPlayer.getCurrentPosition()) {
                        DebugLog.d(TAG,this + "===> jzbfocus configMediaPlayerState startMediaPlayer =======   isPrepared======>" + prepared);
                        if (prepared) {
                            mediaPlayer.start();
                            updateProgress();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                }
                            }, 300);
                        }
                        state = 6;
                    } else {
                        DebugLog.d(TAG,this + "===> jzbfocus PlaybackState configMediaPlayerState seekTo======>" + resumePosition);
                        mediaPlayer.seekTo(resumePosition);
                        if (prepared) {
                            mediaPlayer.start();
                        }
                        state = 6;
                    }
                }
                // Cleared once the player can act on it, so that a resume happens only once per
                // request or focus regain.
                if (mediaPlayer == null || prepared) {
                    playOnFocusGain = false;
                }
            }
        }
        updatePlaybackState();
    }

    protected void updatePlaybackState() {
        if (listener != null) {
            playbackState.state = state;
            listener.onStateChanged(playbackState);
        }
    }

    @Override
    public boolean isPlaying() {
        // Counts as playing while a start is still pending, such as during prepare or while focus
        // is lost, not only while the player is actually producing sound.
        return playOnFocusGain || (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    /**
     * Called by AudioManager on audio focus changes.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        DebugLog.d(TAG,this + "===> jzbfocus onAudioFocusChange. focusChange=" + focusChange);
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // We have gained focus:
            audioFocus = FOCUS_GAINED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // We have lost focus. If we can't duck while playing,
            // we flag whether to resume playback when we regain focus.

            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            audioFocus = canDuck ? FOCUS_DUCK : FOCUS_NONE;
            if (state == 3 && !canDuck) {
                // source is dereferenced here without a null check; playback must have gone
                // through a source for this state to be reached.
                playOnFocusGain = source.autoPlay;
                DebugLog.d(TAG,this + "===> jzbfocus onAudioFocusChange. mPlayOnFocusGain===>" + playOnFocusGain);
            }
        } else {
            DebugLog.w(TAG,"onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }

        configMediaPlayerState();
    }

    /**
     * Releases resources used for playback: the Wifi lock and possibly the MediaPlayer.
     * @param releaseMediaPlayer Indicates whether the Media Player should also be released or not
     */
    protected void relaxResources(boolean releaseMediaPlayer) {
        DebugLog.d(TAG, "relaxResources. releaseMediaPlayer=" + releaseMediaPlayer);
        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mediaPlayer != null) {
            // Clearing prepared and source means the next play() builds a new player and cannot
            // resume the old one.
            prepared = false;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacksAndMessages(null);
            source = null;
        }
        // we can also release the Wifi lock, if we're holding it
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        DebugLog.d(TAG, "jzbfocus Prepared from MediaPlayer");
        duration = player.getDuration();
        configMediaPlayerState();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (state == 6 || state == 3) {
            position = mp.getCurrentPosition();
            // Progress since the last callback means playing; no progress means buffering. Each
            // change is reported only once.
            if (position>lastPosition) {
                if (state != 3) {
                    state = 3;
                    DebugLog.d(TAG, "jzbfocus PlaybackState onBufferingUpdate PlaybackStateCompat.STATE_PLAYING mState==>" + state + "  percent ======>" + percent);
                    updatePlaybackState();
                }
            } else {
                if (state != 6) {
                    state = 6;
                    DebugLog.d(TAG, "jzbfocus PlaybackState onBufferingUpdate PlaybackStateCompat.STATE_BUFFERING mState==>" + state + "  percent ======>" + percent);
                    updatePlaybackState();
                }
            }
            lastPosition = position;
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                DebugLog.d(TAG, "jzbfocus PlaybackState onInfo MediaPlayer.MEDIA_INFO_BUFFERING_START ======>");
                // A buffering start is ignored while stopped or paused, so it never overrides the
                // user's choice.
                if (state != 1 && state != 2) {
                    state = 6;
                    updatePlaybackState();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (state == 6 && audioFocus != FOCUS_NONE) {
                    state = 3;
                    DebugLog.d(TAG, "jzbfocus PlaybackState onInfo PlaybackStateCompat.STATE_PLAYING ======>");
                    updatePlaybackState();
                }
                break;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The media player finished playing the current song.
        DebugLog.d(TAG, "onCompletion from MediaPlayer");

        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.w(TAG,"jzbfocus Media player error: what=" + what + ", extra=" + extra);
        if (listener != null) {
            listener.onError("MediaPlayer error " + what + " (" + extra + ")");
        }
        // Returning true stops MediaPlayer from also calling onCompletion for this error.
        stop(true);
        return true; // true indicates we handled the error
    }

    @Override
    public void stop(boolean notifyListeners) {
        state = 1;

        // Give up Audio focus
        // Relax all resources
        if (notifyListeners && listener != null) {
            updatePlaybackState();
        }
        // The position is read before relaxResources nulls the player, so it can later be reported
        // by getPosition.
        resumePosition = this.getPosition();
        abandonAudioFocus();
        relaxResources(true);
    }

    @Override
    public int getPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : resumePosition;
    }

    @Override
    public void reset() {
        super.reset();
        stop(true);
    }

    protected void updateProgress() {
        // Throws if the player is null. It only runs straight after a start, and from a callback
        // 300 ms later.
        if (mediaPlayer.getCurrentPosition() > lastPosition) {
            state = 3;
        }
        updatePlaybackState();
    }

    @Override
    public void onStop() {
        // A paused autoplay source is resumed when the listener stops; the pause gave up the audio
        // focus, so it is asked for again first.
        if (source != null && state == 2) {
            if (source.autoPlay) {
                playOnFocusGain = true;
                requestAudioFocus();
                configMediaPlayerState();
            }
        }
    }
}
