package com.zentania.android.recyclerview;

import android.content.Context;

/**
 * What the holders of one list share (image options, listeners, sizes), set up once for the
 * screen's context.
 */
public interface RecyclerEnvironment {

    void attach(Context context);
}
