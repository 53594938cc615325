/*
 * RecyclerView adapter for the notice list that creates holders for two kinds of row: line
 * dividers and notice rows. Each row is matched on the view type its ListItem carries, which the
 * presenter sets when it builds the list.
 */
package com.zentania.android.notice.noticelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.recyclerview.DividerHolder;

import java.util.List;

public class NoticeListAdapter extends DataAdapter<NoticeListContext> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NoticeListAdapter(Context context, List<ListItem> data, NoticeListContext presenter) {
        super(context, data, presenter);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = null;
        // A view type that matches neither constant gives a null holder.
        if (viewType == DividerHolder.TYPE_DIVIDER) {
            viewHolder = DividerHolder.createDividerHolder(context, presenter);
        } else if (viewType == VHNoticeListItem.VIEW_TYPE) {
            // The cast narrows the base presenter field to NoticeListContext, which the holder
            // needs for getListStyle.
            viewHolder = VHNoticeListItem.create(inflater, parent, (NoticeListContext) presenter);
        }
        return viewHolder;
    }
}
