/*
 * Shows an array of strings as tappable dialog rows and hands the tapped row's text to an
 * OnTextSelectListener. When no items are given it falls back to a single default label. The row
 * layout falls back to dialog_list_text_item unless a positive resource id is passed.
 */
package com.weltario.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltario.bang.R;

public class DialogListAdapter extends BaseAdapter {

	public static final String BUTTON_TEXT_1 = "知道了";
	public static final String BUTTON_TEXT_2 = "确定";
	public static final String BUTTON_TEXT_3 = "取消";
	public static final String BUTTON_TEXT_4 = "登录";
	public static final String BUTTON_TEXT_5 = "注册";
	
	private Context context;
	private String[] items = new String[]{BUTTON_TEXT_1};
	private int layoutRes = R.layout.dialog_list_text_item;
	private OnTextSelectListener listener;
	
	/**
	 * A null or empty array keeps the one-entry default, so getCount is at least 1. A layoutRes of
	 * zero or less keeps the default layout.
	 */
	public DialogListAdapter(Context context, String[] items, int layoutRes, OnTextSelectListener listener) {

		if (items != null && items.length > 0) {
			this.items = items;
		}
		if (layoutRes > 0){
			this.layoutRes = layoutRes;
		}
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Applies the same item fallback as the other constructor, always with the default row layout.
	 */
	public DialogListAdapter(Context context, String[] items,  OnTextSelectListener listener) {

		if (items != null && items.length > 0) {
			this.items = items;
		}

		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DialogItemHolder holder;
		
		String item = getItem(position).toString();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			holder = new DialogItemHolder(convertView);
		} else {
			holder = (DialogItemHolder) convertView.getTag();
		}

		bindItem(position, item, holder);
		
		return convertView;
	}

	/**
	 * The listener receives the label text rather than the index i. A tap is ignored when no
	 * listener was given.
	 */
	private void bindItem(int i, final String text, DialogItemHolder holder) {

		holder.textView.setText(text);
		

		// A new listener is attached on every bind, so a recycled row reports its current text.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTextSelected(text);
				}
			}
		});
	}
	
	static class DialogItemHolder {
		public TextView textView;
		
		public DialogItemHolder(View v) {
			textView = (TextView) v.findViewById(R.id.dialogItemText);
			
			v.setTag(this);
		}
	}


	public interface OnTextSelectListener {
		public void onTextSelected(String text);
	}

}
