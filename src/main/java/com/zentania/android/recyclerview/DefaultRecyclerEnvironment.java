package com.zentania.android.recyclerview;

import android.content.Context;
import android.content.res.Resources;

/**
 * A list environment holding the screen's context and resources, and the callbacks through which
 * rows report taps to the list's presenter.
 */
public class DefaultRecyclerEnvironment implements RecyclerEnvironment {

    protected Context context;
    public Resources resources;
    public RecyclerCallbacks callbacks;

    /** Subclasses read their sizes and options from resources after calling this. */
    @Override
    public void attach(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    public Context getContext() {
        return context;
    }

    public void setCallbacks(RecyclerCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
