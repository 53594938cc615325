package com.zentania.android.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a remote image in a view through the app's image loader and its memory and disk caches.
 */
public final class ImageCacheLoader {

    private ImageCacheLoader() {
    }

    public static void display(String url, ImageView view, DisplayImageOptions options) {
        if (view == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
