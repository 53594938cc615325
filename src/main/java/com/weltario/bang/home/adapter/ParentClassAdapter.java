/*
 * Lists knowledge items, each with an image, a title and a summary line. The summary depends on
 * the item. For a voted item it is formatted from the vote count and a place built from the stored
 * user. For an item not yet voted it is the item's topic. setItems replaces the list only with a
 * non-empty one, and getCount caps rows at maxCount.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.model.KnowledgeResult;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.util.AppPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ParentClassAdapter extends BaseAdapter {
	public static final int LAYOUT = R.layout.item_homepage_parents_class;

	private List<KnowledgeResult.KnowledgeItem> items = new ArrayList<KnowledgeResult.KnowledgeItem>();
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;// 图片显示设置
	private Context context;
	/**
	 * Caps the rows getCount reports; unlike the group adapter, setMaxCount redraws at once.
	 */
	private int maxCount = Integer.MAX_VALUE;

	public ParentClassAdapter(Context context, DisplayImageOptions imageOptions) {
		super();
		this.imageOptions = imageOptions;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		this.notifyDataSetChanged();
	}

	/**
	 * A null or empty list is ignored, so the old items stay; use clear to empty the adapter. The
	 * caller's list is kept by reference, so a later clear empties that list too.
	 */
	public void setItems(List<KnowledgeResult.KnowledgeItem> items) {
		if (items != null && items.size() > 0) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 5 items and maxCount 3 this gives 3; with 2 items it gives 2; a null list gives 0.
		int count = 0;
		if (items != null) {
			count = items.size();
			if (maxCount <= count) {
				count = maxCount;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getKnowledgeItem(position);
	}

	public KnowledgeResult.KnowledgeItem getKnowledgeItem(int position) {
		// Returns null for a position at or past the end instead of throwing.
		return items != null && items.size() > position ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		KnowledgeResult.KnowledgeItem item = getKnowledgeItem(position);
		// Uses the item's own id, or 0 when there is no item at that position.
		return item == null ? 0 : item.id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentClassViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(LAYOUT, null);
			holder = new ParentClassViewHolder(convertView);
		} else {
			holder = (ParentClassViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	private void bindView(int position, ParentClassViewHolder holder) {
		// Reads items directly, relying on getView only asking for positions below getCount.
		ImageLoader.getInstance().displayImage(items.get(position).image,
				holder.icon, imageOptions);
		holder.title.setText(items.get(position).title);

		if (items.get(position).is_voted) {// 已投票，显示参与人数
			// The place is built only when the stored user has both a subcity and a grade. One
			// special grade value becomes a short prefix; otherwise place stays null and is passed
			// to the format as it is.
			UserItem user = AppPreferences.getInstance(context).getUser();
			String place = null;
			if (!TextUtils.isEmpty(user.subcity)
					&& !TextUtils.isEmpty(user.grade)) {
				place = user.subcity
						+ (user.grade.equals("未出生") ? "准" : user.grade);
			}
			// The format string takes the vote count first and the place second.
			holder.summary
					.setText(context.getString(R.string.parent_class_item_vote_text, items
							.get(position).vote_count, place));
		} else {// 未投票，显示摘要
			holder.summary.setText(items.get(position).topic);
		}
	}

	static class ParentClassViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView summary;

		/**
		 * Attaches itself as the tag that getView reads back when a row is reused.
		 */
		public ParentClassViewHolder(View container) {
			icon = (ImageView) container.findViewById(R.id.icon);
			title = (TextView) container.findViewById(R.id.title);
			summary = (TextView) container.findViewById(R.id.summary);

			container.setTag(this);
		}
	}

}
