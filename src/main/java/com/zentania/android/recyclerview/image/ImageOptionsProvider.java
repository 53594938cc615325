/*
 * Environment that supplies the Universal Image Loader display options the deprecated image holder
 * passes on each load.
 */
package com.zentania.android.recyclerview.image;

import com.zentania.android.recyclerview.RecyclerEnvironment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

@Deprecated
public interface ImageOptionsProvider extends RecyclerEnvironment {

    DisplayImageOptions getDisplayOptions();

}
