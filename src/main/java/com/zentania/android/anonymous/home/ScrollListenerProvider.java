/*
 * Hands out a RecyclerView scroll listener for other parts to register.
 */
package com.zentania.android.anonymous.home;

import android.support.v7.widget.RecyclerView;

public interface ScrollListenerProvider {
    RecyclerView.OnScrollListener getScrollListener();
}
