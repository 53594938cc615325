/*
 * Splits RecyclerView scroll callbacks by the sign of the vertical delta into two abstract hooks
 * that subclasses implement.
 */
package com.evnera.develop.view.listener;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView滚动方向监听：内容向上滚（手指上划，dy&gt;0）时onScrollUp，向下滚时onScrollDown
 */
public abstract class DirectionScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A dy of 0, as from a purely horizontal scroll, calls neither hook.
        if (dy > 0) {
            onScrollUp();
        } else if (dy < 0) {
            onScrollDown();
        }
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
