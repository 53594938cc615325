/*
 * Binds filter items to list rows that show each item's name and mark one row as selected. Each
 * row reuses a FilterHolder stored as its view tag. The selected index starts at the first row and
 * changes only through setSelectedPosition.
 */
package com.weltario.bang.school.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolFilterResult;
import com.nhaarman.listviewanimations.ArrayAdapter;

public class FilterSchoolAdapter extends ArrayAdapter<SchoolFilterResult.FilterItem> {
	private static final String TAG = FilterSchoolAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	/**
	 * Index of the row drawn as selected; 0 by default.
	 */
	private int selectedPosition;
	
	public FilterSchoolAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.selectedPosition = 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_item_school_filter, null);
			holder = new FilterHolder(convertView);
		} else {
			holder = (FilterHolder)convertView.getTag();
		}
		// A recycled view with no tag yields null here. The row is then returned unbound and the
		// error is logged.
		if (holder == null) {
			Log.e(TAG, "getView holder is null");
		} else {
			SchoolFilterResult.FilterItem item = this.getItem(position);
			holder.nameView.setText(item.name);
            // Both branches set the state, because a recycled row still carries the selection look
            // of the row it last showed.
            if (position == this.selectedPosition) {
                holder.nameView.setSelected(true);
                holder.selectedTag.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setSelected(false);
                holder.selectedTag.setVisibility(View.GONE);
            }
		}
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index; rows show the change the next time getView binds them.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

    /**
     * Caches the row's views; the constructor attaches itself as the view tag so that getView can
     * fetch it on reuse.
     */
    static class FilterHolder {
		public TextView nameView;
        public ImageView selectedTag;
		
		public FilterHolder(View view) {
			this.nameView = (TextView) view.findViewById(R.id.filter_text);
            this.selectedTag = (ImageView) view.findViewById(R.id.filter_select_tag);
			view.setTag(this);
		}
	}
}
