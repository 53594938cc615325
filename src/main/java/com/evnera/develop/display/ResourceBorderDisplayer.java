/*
 * Displays each loaded bitmap as a rounded-corner drawable and, when an overlay resource has been
 * set, stacks that resource on top of it in a LayerDrawable. The corner radius is read once from
 * resources at construction, while the overlay id is mutable state read on every display call, so
 * changing it affects only later displays.
 */
package com.evnera.develop.display;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.weltario.bang.R;

/**
 * Universal Image Loader的显示器：圆角图片，可在上面叠加一张资源图（如边框、角标）
 */
public class ResourceBorderDisplayer implements BitmapDisplayer {

    private final Resources resources;
    private final int cornerRadius;
    private int overlayResId;

    public ResourceBorderDisplayer(Resources resources) {
        this.resources = resources;
        this.cornerRadius = resources.getDimensionPixelSize(R.dimen.round_corner);
    }

    /** 叠加在图片上的资源图，0表示不叠加 */
    public void setOverlayResource(int overlayResId) {
        this.overlayResId = overlayResId;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        Drawable rounded = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, cornerRadius, 0);
        // Only a positive id adds an overlay; 0 (the field's default) or a negative value shows
        // the rounded image alone. LayerDrawable draws layers in array order, so the overlay
        // covers the image.
        if (overlayResId > 0) {
            Drawable overlay = resources.getDrawable(overlayResId);
            imageAware.setImageDrawable(new LayerDrawable(new Drawable[]{rounded, overlay}));
        } else {
            imageAware.setImageDrawable(rounded);
        }
    }
}
