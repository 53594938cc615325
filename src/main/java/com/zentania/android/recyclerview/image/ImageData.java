/*
 * Deprecated row data holding an image URL and its pixel size, acting as its own ImageProvider.
 * ViewHolderImage overwrites width and height with the loaded bitmap's size, and the optional
 * style supplies padding and margins for sizing.
 */
package com.zentania.android.recyclerview.image;

import com.zentania.android.recyclerview.TypedItem;

@Deprecated
public class ImageData extends TypedItem<ImageStyleProvider> implements ImageProvider<ImageStyleProvider>, Cloneable {

    public String url;
    public int width;
    public int height;

    public ImageData(String imageUrl){
        this(imageUrl, null);
    }

    public ImageData(String imageUrl, ImageStyleProvider viewStyle){
        super(ViewHolderImage.viewType);

        this.url = imageUrl;
        this.viewStyle = viewStyle;
    }

    @Override
    public ImageData getImageData() {
        return this;
    }
}
