package com.daldaza.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.daldaza.image.cache.ImageCacheConfigBuilder;

/**
 * Loads remote images into views for one screen, through the app's Universal Image Loader,
 * decoded no larger than the size given here. Loading can pause while a list flings, and stops
 * early when the screen leaves.
 */
public class ImageLoaderHelper {

    private final Context context;
    private final ImageSize targetSize;
    private boolean exitTasksEarly;
    private boolean pauseWork;
    private ImageCacheConfigBuilder cacheConfig;

    public ImageLoaderHelper(Context context, int maxWidth, int maxHeight) {
        this.context = context.getApplicationContext();
        this.targetSize = new ImageSize(maxWidth, maxHeight);
    }

    /** Keeps the screen's cache settings; images then stay in memory and on disk. */
    public void addImageCache(FragmentManager fragmentManager, ImageCacheConfigBuilder config) {
        this.cacheConfig = config;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, 0, 0);
    }

    /**
     * Shows loadingRes while the image loads and failRes when the url is empty or fails. A
     * resource of 0 leaves the view as it is.
     */
    public void displayImage(String url, ImageView imageView, int loadingRes, int failRes) {
        if (imageView == null) {
            return;
        }
        if (exitTasksEarly) {
            if (loadingRes != 0) {
                imageView.setImageResource(loadingRes);
            }
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(cacheConfig == null || cacheConfig.memoryCacheEnabled)
                .cacheOnDisk(cacheConfig == null || cacheConfig.diskCacheEnabled)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, new SizedImageAware(imageView, targetSize), options);
    }

    /** Same as {@link #displayImage(String, ImageView)}. */
    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    /** Pauses loading (e.g. while a list flings) and resumes it. */
    public void setPauseWork(boolean pause) {
        if (pauseWork == pause) {
            return;
        }
        pauseWork = pause;
        if (pause) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    /** Same as {@link #setPauseWork(boolean)}. */
    public void setFlinging(boolean flinging) {
        setPauseWork(flinging);
    }

    /** When set, no new load starts: the screen is going away. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        if (exitTasksEarly) {
            setPauseWork(false);
        }
    }

    /** Drops the decoded images of this screen from memory; the disk cache stays. */
    public void closeCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** Drops all cached images, in memory and on disk (e.g. after a picture changed on the server). */
    public void clearCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    public Context getContext() {
        return context;
    }

    /** Decodes to the helper's size instead of the view's, which is unknown before layout. */
    private static class SizedImageAware extends ImageViewAware {
        private final ImageSize size;

        SizedImageAware(ImageView imageView, ImageSize size) {
            super(imageView);
            this.size = size;
        }

        @Override
        public int getWidth() {
            int width = super.getWidth();
            return width > 0 ? Math.min(width, size.getWidth()) : size.getWidth();
        }

        @Override
        public int getHeight() {
            int height = super.getHeight();
            return height > 0 ? Math.min(height, size.getHeight()) : size.getHeight();
        }
    }
}
