/*
 * Host that hands the deprecated image holder the ImageStyle it sizes images with.
 */
package com.zentania.android.recyclerview.image;

import com.zentania.android.mvp.RecyclerHost;

@Deprecated
public interface ImageStyleProvider extends RecyclerHost {

    ImageStyle getStyle();

}
