/*
 * Builds a QueueManager over a MediaItemMapper catalog and checks the queue it makes from a chosen
 * piece and how skipping moves through it. Heard records what the queue reports through its
 * listener: the id of each piece it announces, the last queue title and size, and the error count.
 * Each test gets fresh fields, so the catalog always holds three pieces of one genre and one of
 * another.
 */
package com.zentania.android.music.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.zentania.android.music.model.MediaItemMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The audio play queue: the chosen piece's genre, starting at that piece, skipping round the ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueueManagerTest {

    static class Heard implements QueueManager.QueueListener {
        final List<String> playing = new ArrayList<>();
        String queueTitle;
        int queueSize;
        int errors;

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Only the media id is kept, so tests compare announced pieces by id in order.
            playing.add(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        }

        @Override
        public void onMetadataRetrieveError() {
            errors++;
        }

        @Override
        public void onCurrentQueueIndexUpdated(int queueIndex) {
        }

        @Override
        public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
            queueTitle = title;
            queueSize = newQueue.size();
        }
    }

    private static MediaMetadataCompat piece(String id, String genre) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "title " + id)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, genre)
                .build();
    }

    private final MediaItemMapper catalog = new MediaItemMapper();
    private final Heard heard = new Heard();
    private final QueueManager queue = new QueueManager(catalog, RuntimeEnvironment.getApplication().getResources(), heard);

    {
        // This block runs after the field initialisers above, so the catalog is filled once the
        // queue already holds it, before any test runs.
        catalog.addMusic(piece("a1", "故事"));
        catalog.addMusic(piece("a2", "故事"));
        catalog.addMusic(piece("a3", "故事"));
        catalog.addMusic(piece("b1", "儿歌"));
    }

    @Test
    public void aPieceOpensItsGenreAtItselfAndSkippingWraps() {
        queue.setQueueFromMusic(MediaItemMapper.toMediaItem(catalog.getMusic("a2")).getMediaId());
        assertEquals("故事", heard.queueTitle);
        assertEquals(3, heard.queueSize);
        assertEquals(List.of("a2"), heard.playing);

        // The third child of the genre's browse category is expected to be a3; opening it
        // announces a3 as the second piece.
        String browsed = catalog.getChildren("__BY_GENRE__/故事", null).get(2).getMediaId();
        queue.setQueueFromMusic(browsed);
        assertEquals("a3", heard.playing.get(1));
        // From index 2 of three, +1 wraps to a1 and -1 from there wraps back to a3.
        assertTrue(queue.skipQueuePosition(1));
        assertEquals("a1", queue.getCurrentMusic().getDescription().getMediaId());
        assertTrue(queue.skipQueuePosition(-1));
        assertEquals("a3", queue.getCurrentMusic().getDescription().getMediaId());
    }

    @Test
    public void anUnknownPieceOrACategoryIsAnError() {
        // An unknown id and a bare category id each count one error and leave the queue empty.
        queue.setQueueFromMusic("zz");
        queue.setQueueFromMusic("__BY_GENRE__/故事");
        assertEquals(2, heard.errors);
        assertEquals(0, queue.getCurrentQueueSize());
    }
}
