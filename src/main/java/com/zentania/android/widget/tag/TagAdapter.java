/*
 * Backs a FlowTagLayout with a list of SelectableTag items: getView inflates R.layout.item_tag and
 * fills its text, and isPositionSelected exposes each item's isSelected so FlowTagLayout can seed
 * its selection. addItems appends without notifying, so the caller must call notifyDataSetChanged
 * before the layout rebuilds; clear notifies by itself.
 */
package com.zentania.android.widget.tag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltario.bang.R;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * 搭配FlowTagLayout使用
 */

public class TagAdapter<D extends SelectableTag> extends BaseAdapter implements Selectable {

    protected LayoutInflater inflater;
    @Nonnull
    protected List<D> items = new ArrayList<>();


    public TagAdapter(@Nonnull Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void addItems(List<D> items) {
        if (null != items && 0 != items.size()) {
            this.items.addAll(items);
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public D getItemAt(int i) {
        // Indexes out of range, negative or too large, return null instead of throwing.
        return items.size() > i && i >= 0 ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 真正给标签设置文字的地方
     */
    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.item_tag, parent, false);
        }
        // Text is set only when the item layout's root is a TextView; any other root is returned
        // without data. A null or empty tag text shows as an empty string.
        TextView textView = itemView instanceof TextView ? ((TextView) itemView) : null;
        // bind data
        SelectableTag item = items.get(position);
        if (null != textView) {
            String tag = item.getTagText();
            textView.setText(TextUtils.isEmpty(tag) ? "" : tag);
        }
        return itemView;
    }


    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isPositionSelected(int position) {
        // Positions past the end count as unselected.
        return items.size() > position ? items.get(position).isSelected() : false;
    }
}
