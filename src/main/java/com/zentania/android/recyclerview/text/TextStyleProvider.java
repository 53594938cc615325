/*
 * Host that supplies the TextStyle read by TextHolder.
 */
package com.zentania.android.recyclerview.text;

import com.zentania.android.mvp.RecyclerHost;

public interface TextStyleProvider extends RecyclerHost {

    public TextStyle getStyle();
}
