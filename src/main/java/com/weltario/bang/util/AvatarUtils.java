/*
 * Builds avatar image URLs for numeric user ids through ApiUrls. The size is either a pixel size
 * read once from the avatar_size dimension resource or a size the caller passes. getInstance must
 * run before the instance methods, since its first call stores that size in a static field.
 */
package com.weltario.bang.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.weltario.bang.R;
import com.zentania.android.util.ApiUrls;

/**
 * 描述:Service url
 */
public class AvatarUtils {
    private static AvatarUtils instance;
    private static int avatarSize;

    private AvatarUtils() {
    }

    /**
     * Synchronized so concurrent first calls create one instance and read the dimension once;
     * later calls ignore the context passed.
     */
    public synchronized static AvatarUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AvatarUtils();
            Resources res = context.getResources();
            avatarSize = res.getDimensionPixelSize(R.dimen.avatar_size);
        }
        return instance;
    }

    public final String formatSize(String uid) {
        // A null or empty uid gives an empty string, while a non-numeric uid reaches
        // Long.parseLong, which throws NumberFormatException.
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        return ApiUrls.scaledAvatarUrl(Long.parseLong(uid), avatarSize);
    }

    public final String formatSize(long uid) {
        return ApiUrls.scaledAvatarUrl(uid, avatarSize);
    }

    public static final String formatSize(String uid, int size) {
        // Unlike the single-argument version, this one also returns an empty string for ids with
        // non-digit characters instead of parsing them.
        if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
            return "";
        }
        return formatSizeWithUnit(Long.parseLong(uid), size);
    }

    public static String formatSizeWithUnit(long uid, int size) {
        return ApiUrls.scaledAvatarUrl(uid, size);
    }

    public static String formatCompact(String uid, int size) {
        return ApiUrls.atthUserPicUrl(uid, size);
    }
}
