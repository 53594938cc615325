/*
 * Binds SCommunityBang entries into a grid of name cells. The entry whose id matches the id given
 * at construction is highlighted. Each inflated cell gets a BangItemHolder stored as its tag, so a
 * recycled cell reuses its looked-up TextView instead of searching for it again.
 */
package com.weltario.bang.thread.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.bang.R;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.zentania.android.home.pojo.SCommunityBang;
import com.daldaza.BaseActivity;

public class CommunityBangAdapter extends ArrayAdapter<SCommunityBang> {
    private static final String TAG = CommunityBangAdapter.class.getSimpleName();
    private BaseActivity context;
    private LayoutInflater inflater;
    /**
     * Id of the entry to highlight; zero or a negative value means no entry is highlighted.
     */
    private long selectedId;

    public CommunityBangAdapter(BaseActivity context, long selectedId) {
        this.context = context;
        this.selectedId = selectedId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).id;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        BangItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_choose_bang_item, null);
            holder = new BangItemHolder(convertView);
        } else {
            // A recycled view already carries its holder in its tag, because the BangItemHolder
            // constructor sets it there.
            holder = (BangItemHolder) convertView.getTag();
        }
        if (holder == null) {
            Log.e(TAG, "getView holder is null");
            return convertView;
        }

        SCommunityBang item = getItem(i);
        if (item != null) {
            holder.nameView.setText(item.name);
            // Selected state is written on every bind, not just on a match, because a recycled
            // cell keeps the state of the entry it showed before; with selectedId 7, only the
            // entry with id 7 is selected.
            if (selectedId > 0 && selectedId == item.id) {
                holder.nameView.setSelected(true);
            } else {
                holder.nameView.setSelected(false);
            }
        }
        return convertView;
    }

    static class BangItemHolder {
        private TextView nameView;

        public BangItemHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            // Storing the holder as the tag is what lets getView recover it from convertView.
            itemView.setTag(this);
        }
    }
}
