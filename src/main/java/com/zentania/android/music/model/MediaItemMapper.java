/*
 * Keeps an in-memory catalog of audio pieces, indexed both by media id and by genre, and turns it
 * into browse trees for a media browser. Pieces arrive through addMusic, which keeps the two maps
 * consistent by taking a replaced piece out of its old genre list. The readers return copies taken
 * under the same lock, so callers can iterate over them while pieces are being added. A piece with
 * no genre is filed under the empty string, which getChildren lists as the browse id
 * "__BY_GENRE__/".
 */
package com.zentania.android.music.model;

import android.content.res.Resources;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 音频目录：页面把要播放的音频（MediaMetadataCompat）加进来，按id和分类（genre）保存，
 * 并为MediaBrowserService生成浏览用的MediaItem列表。
 * 浏览id："__ROOT__"为根，"__BY_GENRE__"为分类列表，"__BY_GENRE__/分类"为该分类下的音频。
 */
public class MediaItemMapper {

    public static final String MEDIA_ID_ROOT = "__ROOT__";
    public static final String MEDIA_ID_MUSICS_BY_GENRE = "__BY_GENRE__";
    static final char CATEGORY_SEPARATOR = '/';
    static final char LEAF_SEPARATOR = '|';

    private final Map<String, MediaMetadataCompat> musicById = new LinkedHashMap<>();
    /**
     * Each key maps to a non-null list; a genre stays listed even after its only piece moves to
     * another genre and its list is empty.
     */
    private final Map<String, List<MediaMetadataCompat>> musicByGenre = new LinkedHashMap<>();
    private volatile boolean initialized;

    public interface Callback {
        void onReady(boolean success);
    }

    /**
     * The catalog lives in memory and is filled by addMusic, so it is ready at once; the callback,
     * when given, hears success.
     */
    public void retrieveMediaAsync(Callback callback) {
        // Sets the flag and calls back on the calling thread before returning; there is no loading
        // step.
        initialized = true;
        if (callback != null) {
            callback.onReady(true);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Adds or replaces one piece by its media id. A null metadata or one without an id is ignored. */
    public synchronized void addMusic(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }
        String id = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        if (id == null) {
            return;
        }
        // put returns the replaced entry, and its genre is read from its own metadata because the
        // new metadata may carry a different genre.
        MediaMetadataCompat old = musicById.put(id, metadata);
        if (old != null) {
            List<MediaMetadataCompat> oldList = musicByGenre.get(genreOf(old));
            if (oldList != null) {
                oldList.remove(old);
            }
        }
        String genre = genreOf(metadata);
        List<MediaMetadataCompat> list = musicByGenre.get(genre);
        if (list == null) {
            list = new ArrayList<>();
            musicByGenre.put(genre, list);
        }
        // A replaced piece is appended, so it moves to the end of its genre list: with [a, b, c],
        // adding b again gives [a, c, b].
        list.add(metadata);
    }

    public synchronized MediaMetadataCompat getMusic(String musicId) {
        return musicById.get(musicId);
    }

    public synchronized Iterable<String> getGenres() {
        return new ArrayList<>(musicByGenre.keySet());
    }

    public synchronized List<MediaMetadataCompat> getMusicsByGenre(String genre) {
        List<MediaMetadataCompat> list = musicByGenre.get(genre);
        // Returns a copy, so the caller's list does not change under later addMusic calls.
        return list == null ? Collections.<MediaMetadataCompat>emptyList() : new ArrayList<>(list);
    }

    /**
     * The children of a browse id: the genre folder under the root, the genres under the folder,
     * the pieces of a genre under "__BY_GENRE__/genre"; nothing for any other id.
     */
    public synchronized List<MediaBrowserCompat.MediaItem> getChildren(String mediaId, Resources resources) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        if (MEDIA_ID_ROOT.equals(mediaId)) {
            items.add(browsable(MEDIA_ID_MUSICS_BY_GENRE, MEDIA_ID_MUSICS_BY_GENRE));
        } else if (MEDIA_ID_MUSICS_BY_GENRE.equals(mediaId)) {
            for (String genre : musicByGenre.keySet()) {
                items.add(browsable(MEDIA_ID_MUSICS_BY_GENRE + CATEGORY_SEPARATOR + genre, genre));
            }
        } else if (mediaId != null && mediaId.startsWith(MEDIA_ID_MUSICS_BY_GENRE + CATEGORY_SEPARATOR)) {
            // The +1 skips the '/' after the prefix: "__BY_GENRE__/jazz" gives the genre "jazz".
            String genre = mediaId.substring(MEDIA_ID_MUSICS_BY_GENRE.length() + 1);
            for (MediaMetadataCompat metadata : getMusicsByGenre(genre)) {
                MediaDescriptionCompat description = metadata.getDescription();
                // Leaf ids are the browse path, then '|', then the piece's own id, for example
                // "__BY_GENRE__/jazz|42". The description is therefore rebuilt with every field
                // copied except the id.
                String hierarchyId = mediaId + LEAF_SEPARATOR + description.getMediaId();
                MediaDescriptionCompat copy = new MediaDescriptionCompat.Builder()
                        .setMediaId(hierarchyId)
                        .setTitle(description.getTitle())
                        .setSubtitle(description.getSubtitle())
                        .setDescription(description.getDescription())
                        .setIconUri(description.getIconUri())
                        .setMediaUri(description.getMediaUri())
                        .setExtras(description.getExtras())
                        .build();
                items.add(new MediaBrowserCompat.MediaItem(copy, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        return items;
    }

    /** A playable browse item for one piece. */
    public static MediaBrowserCompat.MediaItem toMediaItem(MediaMetadataCompat metadata) {
        // Unlike the items from getChildren, this keeps the piece's own media id rather than a
        // browse path.
        return new MediaBrowserCompat.MediaItem(metadata.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    private static MediaBrowserCompat.MediaItem browsable(String id, String title) {
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setMediaId(id)
                .setTitle(title)
                .build();
        return new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE);
    }

    private static String genreOf(MediaMetadataCompat metadata) {
        String genre = metadata.getString(MediaMetadataCompat.METADATA_KEY_GENRE);
        return genre == null ? "" : genre;
    }
}
