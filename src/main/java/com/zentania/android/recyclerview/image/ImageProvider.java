/*
 * Item contract exposing the ImageData that the deprecated ViewHolderImage reads its URL and size
 * from.
 */
package com.zentania.android.recyclerview.image;

import com.zentania.android.recyclerview.StyledItem;

@Deprecated
public interface ImageProvider<VS extends ImageStyleProvider> extends StyledItem<VS> {

    ImageData getImageData();

}
