/*
 * Builds the playback notification from the MusicService's media session and moves the service
 * into or out of the foreground with it. A MediaControllerCompat made on the session token
 * supplies the metadata and playback state each time a notification is built, so a caller only
 * calls startNotification again after either of them changes. The started flag decides whether a
 * showing goes through startForeground or just replaces the notification under the same id.
 * stopNotification clears the notification and ends the foreground state.
 */
package com.zentania.android.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.weltario.bang.R;

/**
 * The playback notification of the MusicService: title and author of the piece, a pause or play
 * action, and the service kept in the foreground while it shows.
 */
public class MediaNotificationManager {

    private static final int NOTIFICATION_ID = 412;
    private static final int REQUEST_CODE = 100;
    private static final String CHANNEL_ID = "music_playback";

    private final MusicService service;
    private final MediaControllerCompat controller;
    private final NotificationManager notificationManager;
    /**
     * True from the startForeground call until stopNotification; it makes repeated starts update
     * in place and repeated stops do nothing.
     */
    private boolean started;

    public MediaNotificationManager(MusicService service) throws RemoteException {
        this.service = service;
        this.controller = new MediaControllerCompat(service, service.getSessionToken());
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification must belong to an existing channel, so the channel
        // is made before any notification is built; low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "音频播放", NotificationManager.IMPORTANCE_LOW));
        }
        // Removes any notification left under this id before this manager has shown one.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Shows (or refreshes) the notification for the current piece and keeps the service in the
     * foreground; nothing without metadata.
     */
    public void startNotification() {
        Notification notification = createNotification();
        if (notification == null) {
            return;
        }
        if (!started) {
            started = true;
            service.startForeground(NOTIFICATION_ID, notification);
        } else {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public void stopNotification() {
        if (started) {
            started = false;
            notificationManager.cancel(NOTIFICATION_ID);
            service.stopForeground(true);
        }
    }

    private Notification createNotification() {
        MediaMetadataCompat metadata = controller.getMetadata();
        PlaybackStateCompat state = controller.getPlaybackState();
        // Without metadata or state there is nothing to show, and startNotification then leaves
        // the current notification and foreground state as they are.
        if (metadata == null || state == null) {
            return null;
        }
        MediaDescriptionCompat description = metadata.getDescription();
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // The command intent always asks the service to pause, and it is attached only while the
        // piece is playing.
        Intent command = new Intent(service, MusicService.class)
                .setAction(MusicService.ACTION_CMD)
                .putExtra(MusicService.EXTRA_CMD_NAME, MusicService.CMD_PAUSE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_class_audio)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setContentIntent(controller.getSessionActivity())
                .setOngoing(playing)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (playing) {
            builder.addAction(R.drawable.ic_pause_class_audio, "暂停",
                    PendingIntent.getService(service, REQUEST_CODE, command,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
