/*
 * Lists related threads, each row showing a title and a formatted creation time. Its own list is
 * filtered down to THREAD entries. setThreads replaces the whole contents and notifies the list,
 * and rows reuse a RelatedThreadHolder kept in the view's tag.
 */
package com.weltario.bang.thread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.thread.bean.ThreadPostResult.RelatedThreadItem;
import com.weltario.bang.thread.bean.ThreadPostResult.RelatedThreadType;
import com.weltario.bang.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedThreadAdapter extends BaseAdapter {
    public static final int LAYOUT_RES = R.layout.list_post_item_related_thread_item;
    /**
     * The adapter owns this list and never replaces it, so setThreads copies entries in rather
     * than keeping the caller's list.
     */
    private List<RelatedThreadItem> threads = new ArrayList<>();
    private Context context;

    public RelatedThreadAdapter(Context context) {
        this.context = context;
    }

    public void setThreads(List<RelatedThreadItem> items) {
        threads.clear();
        if (items != null && items.size() > 0) {
            for (RelatedThreadItem item : items) {
                // The numeric type field is used as an ordinal of RelatedThreadType, so a type of
                // 0 maps to the first declared constant.
                RelatedThreadType type = RelatedThreadType.values()[item.type];
                // Entries of any other type are dropped, so positions and getCount cover only
                // THREAD entries.
                if (type == RelatedThreadType.THREAD) {
                    threads.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return threads == null ? 0 : threads.size();
    }

    @Override
    public Object getItem(int i) {
        return getRelatedItem(i);
    }

    public RelatedThreadItem getRelatedItem(int i) {
        // A position at or past the end gives null, which getView turns into a hidden row.
        if (i < getCount()) {
            return threads.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        RelatedThreadItem item = getRelatedItem(i);
        // The thread's tid becomes the row id, or 0 when the position has no item.
        return item != null ? item.tid : 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        RelatedThreadHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LAYOUT_RES, null);
            holder = new RelatedThreadHolder(convertView);
        } else {
            holder = (RelatedThreadHolder) convertView.getTag();
        }

        // bind view
        RelatedThreadItem item = getRelatedItem(i);
        if (holder != null) {
            if (item != null) {
                // Visibility is reset on each bind because a recycled view may have been hidden
                // earlier for a position with no item.
                convertView.setVisibility(View.VISIBLE);
                // The raw ctime is passed through TimeUtils.formatForumDate for display.
                holder.timeView.setText(TimeUtils.formatForumDate(item.ctime));
                holder.titleView.setText(item.title);
            } else {
                convertView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class RelatedThreadHolder {
        TextView titleView;
        TextView timeView;

        public RelatedThreadHolder(View itemView) {
            // The tag lets getView read this holder back from a recycled view.
            itemView.setTag(this);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }

}
