/*
 * Holds the play queue as MediaSessionCompat items together with the index of the current item.
 * setQueueFromMusic fills the queue from the catalog with every piece in the chosen piece's genre
 * and numbers the queue ids by position. The other methods move the index or read the current
 * item. Queue replacements, index changes by queue id and metadata lookups are pushed to the
 * QueueListener, while skipQueuePosition only moves the index.
 */
package com.zentania.android.music.playback;

import android.content.res.Resources;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.zentania.android.music.model.MediaItemMapper;
import com.zentania.android.music.utils.MediaIdHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The play queue: the pieces of the chosen piece's genre, and the index of the one playing.
 */
public class QueueManager {

    private final MediaItemMapper musicProvider;
    private final QueueListener listener;
    private final Resources resources;

    private List<MediaSessionCompat.QueueItem> playingQueue;
    private int currentIndex;

    public QueueManager(MediaItemMapper musicProvider, Resources resources, QueueListener listener) {
        this.musicProvider = musicProvider;
        this.listener = listener;
        this.resources = resources;
        playingQueue = Collections.synchronizedList(new ArrayList<MediaSessionCompat.QueueItem>());
        currentIndex = 0;
    }

    /**
     * Builds the queue around the piece of this media id and makes it the current one.
     */
    public void setQueueFromMusic(String mediaId) {
        String musicId = MediaIdHelper.extractMusicIdFromMediaId(mediaId);
        // A null music id or an unknown piece reports a metadata error and leaves the queue
        // untouched.
        MediaMetadataCompat current = musicId == null ? null : musicProvider.getMusic(musicId);
        if (current == null) {
            listener.onMetadataRetrieveError();
            return;
        }
        String genre = current.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
        // A missing genre is looked up as the empty string, the key under which the catalog files
        // such pieces.
        List<MediaMetadataCompat> tracks = musicProvider.getMusicsByGenre(genre == null ? "" : genre);
        if (tracks.isEmpty()) {
            // If the genre list is empty, the queue still holds at least the chosen piece.
            tracks = Collections.singletonList(current);
        }
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < tracks.size(); i++) {
            MediaMetadataCompat track = tracks.get(i);
            String id = track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            // Queue items carry the plain catalog id, so updateMetadata can look them up directly
            // with getMusic.
            MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                    .setMediaId(id)
                    .setTitle(track.getDescription().getTitle())
                    .setSubtitle(track.getDescription().getSubtitle())
                    .setIconUri(track.getDescription().getIconUri())
                    .build();
            // Queue ids equal positions, from 0 to size-1, in the order of the genre list.
            queue.add(new MediaSessionCompat.QueueItem(description, i));
            // If the piece is not in the list, index stays 0 and the first piece becomes current.
            if (musicId.equals(id)) {
                index = i;
            }
        }
        setCurrentQueue(genre, queue, index);
        updateMetadata();
    }

    protected void setCurrentQueue(String title, List<MediaSessionCompat.QueueItem> newQueue, int index) {
        playingQueue = newQueue;
        // A negative index is raised to 0.
        currentIndex = Math.max(index, 0);
        listener.onQueueUpdated(title, newQueue);
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        // Returns null for an empty queue.
        if (currentIndex < 0 || currentIndex >= playingQueue.size()) {
            return null;
        }
        return playingQueue.get(currentIndex);
    }

    public int getCurrentQueueSize() {
        return playingQueue.size();
    }

    /**
     * Moves by amount within the queue, wrapping at both ends; false for an empty queue.
     */
    public boolean skipQueuePosition(int amount) {
        if (playingQueue.isEmpty()) {
            return false;
        }
        // Java's % keeps the sign, so a correction follows: with 3 items at index 0, an amount of
        // -1 gives -1, which becomes 2; at index 2, an amount of +1 gives 0.
        int index = (currentIndex + amount) % playingQueue.size();
        if (index < 0) {
            index += playingQueue.size();
        }
        // The listener is not told; callers follow up with updateMetadata.
        currentIndex = index;
        return true;
    }

    public boolean setCurrentQueueItem(long queueId) {
        for (int i = 0; i < playingQueue.size(); i++) {
            if (playingQueue.get(i).getQueueId() == queueId) {
                currentIndex = i;
                listener.onCurrentQueueIndexUpdated(currentIndex);
                return true;
            }
        }
        // An id that is not in the queue leaves the index unchanged.
        return false;
    }

    /**
     * Sends the current piece's metadata to the listener, or reports that it cannot be found.
     */
    public void updateMetadata() {
        MediaSessionCompat.QueueItem currentMusic = getCurrentMusic();
        if (currentMusic == null) {
            listener.onMetadataRetrieveError();
            return;
        }
        MediaMetadataCompat metadata = musicProvider.getMusic(currentMusic.getDescription().getMediaId());
        if (metadata == null) {
            listener.onMetadataRetrieveError();
            return;
        }
        listener.onMetadataChanged(metadata);
    }

    public interface QueueListener {
        void onMetadataChanged(MediaMetadataCompat metadata);

        void onMetadataRetrieveError();

        void onCurrentQueueIndexUpdated(int queueIndex);

        void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue);
    }
}
