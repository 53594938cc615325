/*
 * A list adapter that shows strings in the platform's single-line item layout and can tint each
 * occurrence of a search query inside a row. setItems copies the given list into the adapter's own
 * list, and setItems, clear, removeAt and clearAll each call notifyDataSetChanged so the list
 * redraws. setQuery and setHighlight do not notify, so their values apply only from the next
 * getView call.
 */
package com.zentania.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HighlightStringAdapter extends BaseAdapter {
	
	/**
	 * Owned by the adapter; callers' lists are copied in, not kept.
	 */
	private List<String> items = new ArrayList<String>();
	private Context context;
	private boolean highlight;
	private String query;
	
	public HighlightStringAdapter(Context context) {
		this.context = context;
	}
	
	public void setQuery(String query) {
		this.query = query;
	}
	
	public void setItems(List<String> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void removeAt(int index) {
		items.remove(index);
		notifyDataSetChanged();
	}

	public void clearAll() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemText(position);
	}

	public String getItemText(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after removeAt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list supplies one and inflates only otherwise.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, null);
		}
		TextView text = (TextView)convertView.findViewById(android.R.id.text1);
		
		// Highlighting needs all three: a non-empty query, the item containing it, and highlight
		// switched on. For item "apple pie" with query "pie", the text becomes "apple <font
		// color=...>pie</font>" and is rendered through Html.fromHtml.
		if(!TextUtils.isEmpty(query) && getItemText(position).contains(query) && highlight){
			String replacement = "<font color=\"#099cd6\">" + query + "</font>" ;
			text.setText(Html.fromHtml(getItemText(position).replace(query, replacement)));
		}
		else {
			// Plain text path, with no HTML parsing of the item.
			text.setText(getItemText(position));
		}
		
		return convertView;
	}
	
	public void setHighlight(boolean highlight){
		this.highlight = highlight;
		}
}
