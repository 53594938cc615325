/*
 * Extends the shared multi-type adapter so that rows of the VHInviteText view type get that
 * holder, while every other view type keeps the holder the base adapter builds.
 */
package com.zentania.android.anonymous.verifycode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemPresenter;
import com.zentania.android.base2.ItemViewHolder;

import java.util.List;

public class InviteCodeAdapter extends MultiTypeAdapter {

    public InviteCodeAdapter(Context context, List data, ItemPresenter presenter) {
        super(context, data, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The base holder is built first and kept for every other view type, and only
        // VHInviteText.VIEW_TYPE replaces it.
        ItemViewHolder vh = super.createItemViewHolder(parent, viewType);
        if (viewType == VHInviteText.VIEW_TYPE) {
            vh = VHInviteText.create(inflater, parent, (ItemPresenter) presenter);
        }
        return vh;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
