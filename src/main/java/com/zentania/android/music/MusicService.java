/*
 * A MediaBrowserServiceCompat that owns the media session and wires it to a PlaybackManager, a
 * QueueManager and a LocalPlayback, all sharing one MediaItemMapper as the catalog. onCreate
 * builds them in order: catalog, queue manager whose listener forwards metadata and queue changes
 * into the session, playback, playback manager, then the session whose callback is the playback
 * manager's. Browsing clients get children from the catalog, and the three-argument onLoadChildren
 * can first add a track passed in its options. Lifetime is governed by PlaybackManager callbacks
 * and DelayedStopHandler: starting playback keeps the service started, while a stop or start
 * command arms a 30-second delayed message that stops the service unless playback is running.
 */
package com.zentania.android.music;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.weltario.bang.R;
import com.zentania.android.classroom.ClassAudioReadingActivity;
import com.zentania.android.music.model.MediaItemMapper;
import com.zentania.android.music.playback.LocalPlayback;
import com.zentania.android.music.playback.PlaybackManager;
import com.zentania.android.music.playback.QueueManager;
import com.zentania.android.music.utils.LogHelper;
import com.evnera.develop.log.DebugLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.ServiceCallback {

    private static final String TAG = LogHelper.makeLogTag(MusicService.class);

    // Action of a command intent sent to this service
    public static final String ACTION_CMD = "com.example.android.uamp.ACTION_CMD";
    // Extra holding the command name of a command intent
    public static final String EXTRA_CMD_NAME = "CMD_NAME";
    // Command to pause playback
    public static final String CMD_PAUSE = "CMD_PAUSE";
    // Delay stopSelf by using a handler.
    private static final int STOP_DELAY_MS = 30000;


    /**
     * The one catalog shared by the queue manager, the local playback, the playback manager and
     * browsing.
     */
    private MediaItemMapper musicProvider;
    private PlaybackManager playbackManager;

    private MediaSessionCompat mediaSession;
    private MediaNotificationManager mediaNotificationManager;
    /**
     * Attached to the session empty; nothing in this class writes to it afterwards.
     */
    private Bundle extras;

    /**
     * Created on the thread that constructs the service, so delayed stop messages are handled
     * there.
     */
    private final DelayedStopHandler delayedStopHandler = new DelayedStopHandler(this);

    /*
     * (non-Javadoc)
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.debug(TAG, "onCreate");

        musicProvider = new MediaItemMapper();

        // Loading starts at once with no callback; onLoadChildren covers the case where it has not
        // finished yet.
        musicProvider.retrieveMediaAsync(null);
        QueueManager queueManager = new QueueManager(musicProvider, getResources(),
                new QueueManager.QueueListener() {
                    @Override
                    public void onMetadataChanged(MediaMetadataCompat metadata) {
                        // These listener methods use mediaSession and playbackManager, which are
                        // assigned only further down in onCreate, so they must not be invoked
                        // before those assignments.
                        mediaSession.setMetadata(metadata);
                    }

                    @Override
                    public void onMetadataRetrieveError() {
                        DebugLog.debug(TAG, "bug PlaybackState mPlaybackManager.updatePlaybackState null ===>");
                        // Publishes an error state carrying the no-metadata message to connected
                        // controllers.
                        playbackManager.updatePlaybackState(
                                getString(R.string.error_no_metadata));
                    }

                    @Override
                    public void onCurrentQueueIndexUpdated(int index) {
                        // Any change of the current queue index immediately triggers a play
                        // request.
                        playbackManager.handlePlayRequest();
                    }

                    @Override
                    public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
                        mediaSession.setQueue(newQueue);
                        mediaSession.setQueueTitle(title);
                    }
                });

        LocalPlayback playback = new LocalPlayback(this, musicProvider);

        playbackManager = new PlaybackManager(this, getResources(), musicProvider, queueManager,
                playback);
        mediaSession = new MediaSessionCompat(this, "MusicService");
        // Browser clients connect through this token, so it must be set before they can build
        // controllers.
        setSessionToken(mediaSession.getSessionToken());
        // Transport controls and media buttons sent to the session are routed to the playback
        // manager's callback.
        mediaSession.setCallback(playbackManager.getMediaSessionCallback());
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Context context = getApplicationContext();
        Intent intent = new Intent(context, ClassAudioReadingActivity.class);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras, so the
        // session always opens ClassAudioReadingActivity.
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSession.setSessionActivity(pi);

        extras = new Bundle();
        mediaSession.setExtras(extras);

        // An initial state with no error is published so controllers see a state from the start.
        playbackManager.updatePlaybackState(null);
        DebugLog.debug(TAG, "bug PlaybackState mPlaybackManager.updatePlaybackState null ===>");
        try {
            mediaNotificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            // Rethrown unchecked so service creation fails instead of continuing without
            // notifications.
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }

        initCast();
    }

    /**
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // The intent is null when the system restarts a sticky service. ACTION_CMD intents are
        // matched by command name, and any other intent is handed to the session as a possible
        // media button event.
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra(EXTRA_CMD_NAME);

            if (ACTION_CMD.equals(action)) {
                if (CMD_PAUSE.equals(command)) {
                    playbackManager.handlePauseRequest();
                }
                else if (CMD_STOP_CASTING.equals(command)) {}
            } else {
                // Try to handle the intent as a media button event wrapped by MediaButtonReceiver
                MediaButtonReceiver.handleIntent(mediaSession, startIntent);
            }
        }
        // Reset the delay handler to enqueue a message to stop the service if
        // nothing is playing.
        delayedStopHandler.removeCallbacksAndMessages(null);
        // Every start command restarts the 30-second timer, and START_STICKY asks the system to
        // recreate the service after it is killed.
        delayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY_MS);
        return START_STICKY;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        LogHelper.debug(TAG, "onDestroy");
        // Service is being killed, so make sure we release our resources
        releaseCast();
        // Playback is stopped before the notification is removed and the session released, and the
        // pending stop message is dropped so it cannot call stopSelf on a destroyed service.
        playbackManager.handleStopRequest(null);

        mediaNotificationManager.stopNotification();
        // Always release the MediaSession to clean up resources
        // and notify associated MediaController(s).
        delayedStopHandler.removeCallbacksAndMessages(null);
        mediaSession.release();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 Bundle rootHints) {
        // Every client gets the same root id regardless of package or uid; the "id" hint is only
        // logged.
        LogHelper.debug(TAG, "OnGetRoot: clientPackageName=" + clientPackageName,
                "; clientUid=" + clientUid + " ; rootHints=", rootHints);

        if (rootHints != null) {
            String id = rootHints.getString("id");
            DebugLog.debug("id is ===> " + id);
        }

        return new BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(@NonNull final String parentMediaId,
                               @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        LogHelper.debug(TAG, "OnLoadChildren: parentMediaId=", parentMediaId);
        // If the catalog is loaded the result is sent now; otherwise the result is detached and
        // sent from the load callback, whose success flag is not checked.
        if (musicProvider.isInitialized()) {
            result.sendResult(musicProvider.getChildren(parentMediaId, getResources()));
        } else {
            result.detach();
            musicProvider.retrieveMediaAsync(new MediaItemMapper.Callback() {
                @Override
                public void onReady(boolean success) {
                    result.sendResult(musicProvider.getChildren(parentMediaId, getResources()));
                }
            });
        }
    }


    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result,
                               @NonNull Bundle options) {
        // Detached and then sent within the same call; a "data" parcel in options is added to the
        // catalog first so it can appear among the returned children.
        result.detach();

        if (options != null) {
            MediaMetadataCompat musicBo = options.getParcelable("data");
            musicProvider.addMusic(musicBo);

        }
        result.sendResult(musicProvider.getChildren(parentId, getResources()));
    }

    /**
     * Callback method called from PlaybackManager whenever the music is about to play.
     */
    @Override
    public void onPlaybackStart() {
        // Activating the session makes it eligible for media buttons, and the pending stop message
        // is removed so it cannot end the service mid-playback.
        if (!mediaSession.isActive()) {
            mediaSession.setActive(true);
        }
        delayedStopHandler.removeCallbacksAndMessages(null);

        // The service needs to continue running even after the bound client (usually a
        // MediaController) disconnects, otherwise the music playback will stop.
        // Calling startService(Intent) will keep the service running until it is explicitly killed.
        startService(new Intent(getApplicationContext(), MusicService.class));
    }

    /**
     * Callback method called from PlaybackManager whenever the music stops playing.
     */
    @Override
    public void onPlaybackStop() {
        // Reset the delayed stop handler, so after STOP_DELAY_MS it will be executed again,
        // potentially stopping the service.
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY_MS);
        // Passing true removes the foreground notification along with foreground status.
        stopForeground(true);
    }

    @Override
    public void updateNotification() {
        // The notification manager builds and posts the notification.
        mediaNotificationManager.startNotification();
    }

    // Updates playback status and/or playback extras
    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        // Each state from the playback manager goes straight to the session, which forwards it to
        // every connected controller.
        mediaSession.setPlaybackState(state);
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep the service
     * object reachable; the message content is ignored.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<MusicService> musicServiceRef;

        private DelayedStopHandler(MusicService service) {
            musicServiceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicService musicService = musicServiceRef.get();
            // Does nothing if the service has been collected or there is no playback.
            if (musicService == null || musicService.playbackManager.getPlayback() == null) {
                return;
            }
            if (musicService.playbackManager.getPlayback().isPlaying()) {
                LogHelper.debug(TAG, "Ignoring delayed stop since the media player is in use.");
                return;
            }
            LogHelper.debug(TAG, "Stopping service with delay handler.");
            // Reached only when playback exists and is not playing.
            musicService.stopSelf();
        }
    }

    // intentionally empty
    private void initCast() {}
    private void releaseCast(){}

    public final static String EXTRA_CAST_NAME = "com.example.android.uamp.CAST_NAME";

    // Command to stop casting
    public static final String CMD_STOP_CASTING = "CMD_STOP_CASTING";

}
