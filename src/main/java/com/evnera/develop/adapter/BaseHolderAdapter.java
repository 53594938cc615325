/*
 * Generic list adapter backed by an internal list, with subclasses supplying the layout, holder
 * creation and binding. getView inflates a row only when none is recycled; createHolder then
 * builds a holder that ViewHolder tags onto the view, and on reuse the holder is read back from
 * that tag before bindData runs. add, addAll and clear each notify the list view after changing
 * the data.
 */
package com.evnera.develop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnera.develop.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHolderAdapter<T, H extends ViewHolder> extends
		BaseAdapter {

	protected Context context;
	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected int layoutId;

	public BaseHolderAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// This is called from the constructor, so subclass fields are not yet set when it runs.
		this.layoutId = getLayoutId();
	}

	protected abstract int getLayoutId();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H item = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			item = createHolder(convertView);
		} else {
			item = (H) convertView.getTag();
		}
		// Unlike getItem, this indexes the list directly; a null entry hides the row instead of
		// binding it.
		T data = items.get(position);
		if (data == null) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			if (item != null) {
				bindData(item, data, position);
			}
		}
		return convertView;
	}

	protected abstract H createHolder(View convertView);

	protected abstract void bindData(H holder, T data, int position);

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		if (list != null) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void add(T data) {
		items.add(data);
		notifyDataSetChanged();
	}

}
