/*
 * Environment for the advertise holders, supplying the image display options they pass to the
 * image loader.
 */
package com.zentania.android.recyclerview.advertise;

import com.zentania.android.recyclerview.RecyclerEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

@Deprecated
public interface AdvertiseImageProvider extends RecyclerEnvironment {
  DisplayImageOptions getImageOptions();
}
