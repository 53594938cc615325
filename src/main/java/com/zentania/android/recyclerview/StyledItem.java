package com.zentania.android.recyclerview;

import com.zentania.android.mvp.RecyclerHost;

/**
 * A row of a recycler list: its view type picks the holder, its style (may be null) tunes the
 * holder's look.
 */
public interface StyledItem<VS extends RecyclerHost> {

    int getViewType();

    VS getViewStyle();
}
