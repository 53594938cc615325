/*
 * Lists city names and highlights the one equal to the selected name. The highlight style depends
 * on which of the two known row layouts the adapter was built with. Add, clear and remove calls
 * change the backing list and redraw at once.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltario.bang.R;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private List<String> items;
	private int layoutRes = R.layout.list_city_left_item;
	
	private String selected = "";
	
	private Context context;
	
	public CityListAdapter(Context context, int layoutRes) {
		this.items = new ArrayList<String>();
		this.context = context;
		this.layoutRes = layoutRes;
	}
	
	/**
	 * Only stores the name and does not redraw. Visible rows change their highlight only when they
	 * are bound again, for example after notifyDataSetChanged.
	 */
	public void setSelected(String selected) {
		this.selected = selected;
	}
	
	public String getSelected() {
		return this.selected;
	}


	public void addItem(String item) {
		items.add(item);
		notifyDataSetChanged();
	}
	
	public void addItems(List<String> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clearItems() {
		this.items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by index, so the position must be in range or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void removeItem(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CityHolder holder;
		
		String item = getItem(position).toString();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			holder = new CityHolder(convertView);
		} else {
			holder = (CityHolder) convertView.getTag();
		}
		
		bindItem(item, holder);
		
		return convertView;
	}
	

	/**
	 * Matching is exact string equality with the selected name. The left layout sets both text and
	 * background color in each branch, while the right layout sets only the text color. Any other
	 * layout keeps whatever colors the row already had.
	 */
	public void bindItem(String item, CityHolder holder) {
		holder.nameView.setText(item);
		if (getSelected().equals(item)) {
			if (layoutRes == R.layout.list_city_left_item) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.recommend_default_title_color));
				holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.city_left_select));
			} else if (layoutRes == R.layout.list_city_right_item) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.recommend_default_title_color));
			}
		} else {
			if (layoutRes == R.layout.list_city_left_item) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.city_left_font_color_normal));
				holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.city_left_normal));
			} else if (layoutRes == R.layout.list_city_right_item) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.city_right_font_color_normal));
			}
		}
	}

	public class CityHolder {
		public TextView nameView;

		public CityHolder(View v) {
			nameView = (TextView) v.findViewById(R.id.myLocation);
			v.setTag(this);
		}
	}
}
