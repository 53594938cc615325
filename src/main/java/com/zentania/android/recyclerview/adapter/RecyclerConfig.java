/*
 * Mutable holder for a count and image display options, adding both as public fields to
 * ImageOptionsFactory.
 */
package com.zentania.android.recyclerview.adapter;

import com.zentania.android.mvp.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RecyclerConfig extends ImageOptionsFactory {
  public int count;
  public DisplayImageOptions imageOptions;
}
