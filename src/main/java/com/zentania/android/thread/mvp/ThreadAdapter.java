/*
 * Adapter for thread rows that lets the base multi-type adapter create holders first, then falls
 * back to the three thread holders by matching each holder class's static view type. The shared
 * ThreadViewConfig given here is handed to every holder it builds.
 */
package com.zentania.android.thread.mvp;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class ThreadAdapter extends MultiTypeAdapter<ThreadViewConfig> {

    public ThreadAdapter(Context context, List<ListItem> data, ThreadViewConfig presenter) {
        super(context, data, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = super.createItemViewHolder(parent, viewType);
        // A null result means the base adapter has no holder for this type; a type matching none
        // of the three still returns null.
        if (viewHolder == null) {
            if (viewType == ViewHolderThreadHeader.viewType) {
                viewHolder = ViewHolderThreadHeader.create(inflater, parent, presenter);
            } else if (viewType == ViewHolderFloorHeader.viewType) {
                viewHolder = ViewHolderFloorHeader.create(inflater, parent, presenter);
            } else if (viewType == ViewHolderFloorFooter.viewType) {
                viewHolder = ViewHolderFloorFooter.create(inflater, parent, presenter);
            }
        }
        return viewHolder;
    }

    /** Replaces the row config; rows already shown are bound again with it. */
    public void setPresenter(ThreadViewConfig presenter) {
        this.presenter = presenter;
        notifyDataSetChanged();
    }
}
