/*
 * Builds image and attachment URLs. It rewrites an image URL into a resize URL, delegates forum
 * attachment URLs to ApiUrls, and turns relative paths into absolute ones by prefixing the current
 * API domain. getInstance creates the single instance lazily. On that first call only, it also
 * reads the group icon size from resources into a static field.
 */
package com.weltario.bang.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.zentania.android.pojo.SDomainResult;
import com.zentania.android.util.ApiUrls;

public class ImageUrlHelper {
    private static ImageUrlHelper instance = null;

    private ImageUrlHelper() {
    }

    public static synchronized ImageUrlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUrlHelper();
            iconSize = context.getResources().getDimensionPixelSize(R.dimen.group_icon_size);
        }
        return instance;
    }
    
    @SuppressLint("DefaultLocale")
    public static String buildResizedUrl(String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            url = String.format("https://%s/resize/%d_%d_0%s", uri.getHost(), width, height, path);
        } else {
            url = "";
        }
        return url;
    }
    
    private static int iconSize;
    
    @SuppressLint("DefaultLocale")
    public static String formatRange(long bookId, long dataId, int range) {
        return ApiUrls.forumAttachIndexedUrl(bookId, dataId, range);
    }

    @SuppressLint("DefaultLocale")
    public static String formatRangeWithStyle(long bookId, long dataId, int range, int style) {
        return ApiUrls.forumAttachSizedUrl(bookId, dataId, range, style);
    }
    
    @SuppressLint("DefaultLocale")
    public static String formatRangeDefault(long bookId, long dataId) {
        return ApiUrls.forumAttachUrl(bookId, dataId);
    }
    
    public static String toAbsoluteUrl(String src) {
        String url = src;
        try {
            if (!url.trim().startsWith("http://") && !url.startsWith("https://")) {
                url = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo.api + url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
        
    }
}
