/*
 * Shows a list of ThreadItem rows, each drawn by a FloorView and bound with the text size read
 * from app preferences. The list is held by reference, so clearItems and addItems also change the
 * caller's list. Each change calls notifyDataSetChanged so the list redraws. The text size is read
 * once in the constructor, so call refreshTextSize after the preference changes.
 */
package com.weltario.bang.thread.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.thread.activity.ThreadPostItems.BaseViewHolder2;
import com.weltario.bang.thread.activity.ThreadPostItems.FloorView;
import com.weltario.bang.thread.activity.ThreadPostItems.ThreadItem;
import com.weltario.bang.thread.activity.ThreadPostItems.ThreadItemType;
import com.weltario.bang.util.AppPreferences;
import com.daldaza.BaseActivity;

import java.util.List;

public class PostItemAdapter extends BaseAdapter {
    public BaseActivity context;
    public List<ThreadItem> items;
    private TextSizeItem textSize;

    public PostItemAdapter(BaseActivity context, List<ThreadItem> items) {
        this.context = context;
        this.items = items;
        textSize = AppPreferences.getInstance(context).getTextSize();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPostItem(position);
    }

    public ThreadItem getPostItem(int position) {
        // A null list or a position at or past the end gives null rather than throwing.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ThreadItem postItem = getPostItem(position);
        if (postItem != null) {
            // The type ordinal is the view type, so ListView only hands a recycled view to a row
            // of the same type, which keeps the FloorView cast in getView valid.
            return postItem.type.ordinal();
        }
        return ThreadItemType.UNKNOWN.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant keeps every ordinal returned by getItemViewType between
        // 0 and this count minus one, as ListView requires.
        return ThreadItemType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThreadItem item = getPostItem(position);
        if (item == null) {
            return convertView;
        }

        FloorView floorView;
        if (convertView == null) {
            // Builds the FloorView for this item, and its view becomes the row.
            floorView = BaseViewHolder2.create(context, item);
            convertView = floorView.getView();
        } else {
            // 有view 就有 holder
            floorView = (FloorView) convertView.getTag();
        }

        if (floorView.getData() != null) {
            // Rebinding on every call applies the current item and text size to a recycled view
            // that may still show another row's data.
            floorView.getData().bind(item, textSize);
        }
        return convertView;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void addItems(List<ThreadItem> items) {
        if (this.items != null) {
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
        } else {
            // With no list yet, the passed list itself is adopted, so later addItems calls append
            // into it.
            this.items = items;
        }
        notifyDataSetChanged();
    }

    public void refreshTextSize() {
        textSize = AppPreferences.getInstance(context).getTextSize();
        notifyDataSetChanged();
    }
}
