package com.zentania.android.thread.mvp;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

public class ThreadAdapter extends MultiTypeAdapter<ThreadViewConfig, ListItem> {

    public ThreadAdapter(Context context, List<ListItem> data, ThreadViewConfig presenter) {
        super(context, data, presenter);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter gets first choice; only view types it leaves unhandled are built here.
        ItemViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewHolder == null) {
            if (viewType == ViewHolderThreadHeader.viewType) {
                viewHolder = ViewHolderThreadHeader.create(inflater, parent, presenter);
            } else if (viewType == ViewHolderFloorHeader.viewType) {
                viewHolder = ViewHolderFloorHeader.create(inflater, parent, presenter);
            } else if (viewType == ViewHolderFloorFooter.viewType) {
                viewHolder = ViewHolderFloorFooter.create(inflater, parent, presenter);
            }
        }
        // An unknown view type still returns null.
        return viewHolder;
    }
}
