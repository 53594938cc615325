/*
 * Feeds a fixed list of thread content items into a RecyclerView. Each item reports an int view
 * type that is used as an index into ThreadViewType's values; that entry picks the layout to
 * inflate and the kind of holder built with the shared ViewHolderContext. Binding hands the item
 * at the position to its holder.
 */
package com.zentania.android.thread;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentania.android.thread.viewholder.ContentViewHolder;
import com.zentania.android.thread.viewholder.ThreadViewType;
import com.zentania.android.thread.viewholder.ViewHolderContext;
import com.zentania.android.thread.viewholder.data.ThreadContentData;

import java.util.ArrayList;
import java.util.List;

public class ThreadAdapter extends RecyclerView.Adapter {
    private List<ThreadContentData> items = new ArrayList<ThreadContentData>();

    private ViewHolderContext viewHolderConfig;

    /**
     * The items are copied into the adapter's own list, so later edits to the caller's list are
     * not seen here. A null list leaves the adapter empty.
     */
    public ThreadAdapter(List<ThreadContentData> items, ViewHolderContext config) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.viewHolderConfig = config;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createContentViewHolder.
        bindViewHolder((ContentViewHolder) holder, position);
    }

    public void bindViewHolder(ContentViewHolder holder, int position) {
        ThreadContentData item = items.get(position);
        holder.setContentData(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value returned by getItemViewType and is used as an ordinal. An item
        // whose view type is outside ThreadViewType's range makes this index throw.
        ThreadViewType type = ThreadViewType.values()[viewType];
        View view = LayoutInflater.from(parent.getContext())
                .inflate(type.getLayoutId(), parent, false);
        return ContentViewHolder.createViewHolder(view, type, viewHolderConfig);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ThreadContentData item = items.get(position);
        return item.getViewType();
    }
}
