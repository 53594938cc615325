/*
 * Padding, margins and a placeholder for image rows, acting as its own style provider. Both image
 * holders subtract the padding and margins from the screen width.
 */
package com.zentania.android.recyclerview.image;

import android.graphics.drawable.Drawable;

import com.zentania.android.recyclerview.ItemStyle;

public class ImageStyle extends ItemStyle implements ImageStyleProvider {

    public Drawable placeholder;

    public ImageStyle(){
        super();
    }

    @Override
    public ImageStyle getStyle() {
        return this;
    }
}
