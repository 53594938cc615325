package com.zentania.android.music.utils;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Media ids of the browse tree: categories joined by '/', then '|' and the music id of a playable
 * item, for example "__BY_GENRE__/title|42".
 */
public class MediaIdHelper {

    public static final String MEDIA_ID_ROOT = "__ROOT__";
    public static final String MEDIA_ID_MUSICS_BY_GENRE = "__BY_GENRE__";

    private static final char CATEGORY_SEPARATOR = '/';
    private static final char LEAF_SEPARATOR = '|';

    private MediaIdHelper() {}

    /**
     * Null when a category holds a separator, since the id could not be split back.
     */
    public static String createMediaId(String musicId, String... categories) {
        StringBuilder sb = new StringBuilder();
        if (categories != null) {
            for (int i = 0; i < categories.length; i++) {
                String category = categories[i] == null ? "" : categories[i];
                if (category.indexOf(CATEGORY_SEPARATOR) >= 0 || category.indexOf(LEAF_SEPARATOR) >= 0) {
                    return null;
                }
                if (i > 0) {
                    sb.append(CATEGORY_SEPARATOR);
                }
                sb.append(category);
            }
        }
        if (musicId != null) {
            sb.append(LEAF_SEPARATOR).append(musicId);
        }
        return sb.toString();
    }

    /**
     * The music id of a playable item's media id, or null for a category id. A plain id (no
     * separator, not a "__" category) is a music id itself, as MediaItemMapper.toMediaItem gives.
     */
    public static String extractMusicIdFromMediaId(String mediaId) {
        if (mediaId == null) {
            return null;
        }
        int pos = mediaId.indexOf(LEAF_SEPARATOR);
        if (pos >= 0) {
            return mediaId.substring(pos + 1);
        }
        return mediaId.indexOf(CATEGORY_SEPARATOR) < 0 && !mediaId.startsWith("__") ? mediaId : null;
    }

    /**
     * The categories of a media id, without the music id.
     */
    public static String[] getHierarchy(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return new String[0];
        }
        int pos = mediaId.indexOf(LEAF_SEPARATOR);
        String path = pos >= 0 ? mediaId.substring(0, pos) : mediaId;
        return path.split(String.valueOf(CATEGORY_SEPARATOR));
    }

    public static boolean isSameCategory(String mediaId1, String mediaId2) {
        return Arrays.equals(getHierarchy(mediaId1), getHierarchy(mediaId2));
    }
}
