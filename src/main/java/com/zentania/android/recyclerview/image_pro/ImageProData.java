/*
 * Plain URL-and-size data for the image_pro row. create wraps it in a DefaultListItem tagged with
 * that package's ViewHolderImage view type, and the holder replaces width and height with the
 * loaded bitmap's size.
 */
package com.zentania.android.recyclerview.image_pro;

import com.zentania.android.base2.DefaultListItem;

public class ImageProData {

    public String url;
    public int width;
    public int height;

    public ImageProData(String imageUrl, int width, int height){
        this.url = imageUrl;
        this.width = width;
        this.height = height;
    }

    public static DefaultListItem create(String url, int width, int height){
        ImageProData data = new ImageProData(url, width, height);
        return new DefaultListItem(ViewHolderImage.viewType, data);
    }

}
