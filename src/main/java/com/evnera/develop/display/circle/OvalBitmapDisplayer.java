/*
 * Displays each loaded bitmap as a centre-cropped oval with no border; every call reuses one
 * static zero-width BorderConfig, whose final fields cannot change between drawables.
 */
package com.evnera.develop.display.circle;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader的显示器：图片居中裁成圆形，不带描边
 */
public class OvalBitmapDisplayer implements BitmapDisplayer {

    private static final BorderConfig NO_BORDER = new BorderConfig(0, 0);

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new BorderedOvalDrawable(NO_BORDER, bitmap));
    }
}
