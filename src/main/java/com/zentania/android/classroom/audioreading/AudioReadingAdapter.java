/*
 * Recycler adapter for the audio reading screen. It lets the base multi-type adapter build the
 * holders it knows and adds the audio header holder. Every holder is created through
 * createItemViewHolder, where the base call is tried first.
 */
package com.zentania.android.classroom.audioreading;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base.MultiTypeAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;

import java.util.List;

public class AudioReadingAdapter extends MultiTypeAdapter {

    public AudioReadingAdapter(Context context,
                               List<ListItem> items,
                               AudioReadingPresenter2 presenter) {
        super(context, items, presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = super.createItemViewHolder(parent, viewType);
        if (viewHolder == null) {
            if (ViewHolderAudio.VIEW_TYPE == viewType) {
                viewHolder = ViewHolderAudio.create(inflater, parent, (AudioReadingPresenter2) presenter);
            }
        }
        return viewHolder;
    }

}
