/*
 * Displays each loaded bitmap as a centre-cropped oval with a border; one BorderConfig, with a
 * negative width clamped to 0, is built in the constructor and shared by every drawable this
 * displayer creates.
 */
package com.evnera.develop.display.circle;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader的显示器：图片居中裁成圆形，带描边
 */
public class CroppedOvalDisplayer implements BitmapDisplayer {

    private final BorderConfig config;

    public CroppedOvalDisplayer(int borderWidth, int borderColor) {
        this.config = new BorderConfig(borderWidth, borderColor);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new BorderedOvalDrawable(config, bitmap));
    }
}
