/*
 * Supplies list rows for school navigation entries. Each row shows a name, an optional icon loaded
 * through Universal Image Loader, and a red dot that flags unseen activity. getView inflates a new
 * row or reuses a recycled one, reads the NavigationViewHolder from the row's tag, and passes the
 * item at that position to bind. bind checks the item's last_time and count against a read record
 * that AppPreferences keeps per item and source type. The row count depends on the collapsed flag
 * and visibleCount, and clearItems and addItems change the backing list in place and then redraw.
 */
package com.weltario.bang.school.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.school.model.SchoolDetailResult;
import com.weltario.bang.util.AppPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SchoolNavigationAdapter extends BaseAdapter {

	/**
	 * Holds one row's views. Its constructor stores the holder as the row view's tag, which is how
	 * getView finds it again on a recycled row.
	 */
	public static class NavigationViewHolder {
		private Context context;
		public TextView title;
		public ImageView icon;
		public ImageView redDot;
		
		public NavigationViewHolder(View itemView, Context context) {
			itemView.setTag(this);
			
			title = (TextView) itemView.findViewById(R.id.title);
			icon = (ImageView) itemView.findViewById(R.id.icon);
			redDot = (ImageView) itemView.findViewById(R.id.redCircle);
			
			this.context = context;
		}
		
		/**
		 * Every visibility is set on both branches because rows are recycled and would otherwise
		 * keep the previous item's state. An empty name hides the title with INVISIBLE, so it
		 * keeps its space, while an empty icon uses GONE.
		 */
		public void bind(SchoolDetailResult.SchoolNavigationItem item, DisplayImageOptions imageOptions, int sourceType) {
			if (!TextUtils.isEmpty(item.name)) {
				title.setVisibility(View.VISIBLE);
				title.setText(item.name);
			} else {
				title.setVisibility(View.INVISIBLE);
			}
			
			if (TextUtils.isEmpty(item.icon)) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(item.icon, icon, imageOptions);
			}
			
			// A count of -1 always hides the dot. Otherwise the stored record is read as
			// "readTime,oldCount". If last_time is before readTime, any positive count shows the
			// dot; if not, the dot shows only when the count has grown. For example, count 5 with
			// oldCount 3 gives 2 and shows the dot, while count 3 gives 0 and hides it. With no
			// record, any positive count shows the dot.
			if (item.count == -1) {
				redDot.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(item.last_time)){
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				try {
					Date lastTime = dateFormat.parse(item.last_time.replace("T", ""));
					String record = AppPreferences.getInstance(context).getSchoolNavigationRecord(item, sourceType);
					if (!TextUtils.isEmpty(record)) {
						String[] recordArray = record.split(",");
						String readTime = recordArray[0];
						int oldCount = Integer.valueOf(recordArray[1]);
						if (lastTime.before(dateFormat.parse(readTime))) {
							if (item.count > 0) {
								redDot.setVisibility(View.VISIBLE);
							} else {
								redDot.setVisibility(View.GONE);
							}
						} else {
							int newCount = item.count - oldCount;
							if (newCount > 0) {
								redDot.setVisibility(View.VISIBLE);
							} else {
								redDot.setVisibility(View.GONE);
							}
						}
					} else {
						if (item.count > 0) {
							redDot.setVisibility(View.VISIBLE);
						} else {
							redDot.setVisibility(View.GONE);
						}
					}
				} catch (ParseException e) {
					// When parsing fails, the dot's visibility is left as it was, so a recycled
					// row keeps what it showed before.
					e.printStackTrace();
				}
				
			} else {
				redDot.setVisibility(View.GONE);
			}
		}
	}
	
	public static final int ITEM_LAYOUT = R.layout.item_school_navigation;
	
	private List<SchoolDetailResult.SchoolNavigationItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;
	/**
	 * Lower bound on the row count while not collapsed; hasHiddenItems compares the list size
	 * against it.
	 */
	private int visibleCount;
	private boolean collapsed = false;
	private int sourceType;
	
	public boolean isCollapsed() {
		return collapsed;
	}
	
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
		notifyDataSetChanged();
	}
	
	public SchoolNavigationAdapter(Context context, int sourceType, List<SchoolDetailResult.SchoolNavigationItem> items, DisplayImageOptions imageOptions) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageOptions = imageOptions;
		this.sourceType = sourceType;
	}
	
	public void setVisibleCount(int count) {
		this.visibleCount = count;
		notifyDataSetChanged();
	}
	
	public boolean hasHiddenItems() {
		return items != null && items.size() > visibleCount;
	}
	
	/**
	 * When collapsed, every item is a row. Otherwise the count is the larger of visibleCount and
	 * the list size, so visibleCount 8 with 5 items gives 8 rows, and positions 5 to 7 have no
	 * item.
	 */
	@Override
	public int getCount() {
		if (items != null) {
			if (collapsed){
				return items.size();
			}else{
				return Math.max(visibleCount, items.size());
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns null for positions past the end of the list, which is what the extra rows from
	 * getCount receive.
	 */
	public SchoolDetailResult.SchoolNavigationItem getNavigationItem(int position) {
		if (items != null && items.size() > position) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public Object getItem(int position) {
		return getNavigationItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		NavigationViewHolder holder;
		View contentView;
		if (convertView == null) {
			contentView = inflater.inflate(ITEM_LAYOUT, null);
			holder = new NavigationViewHolder(contentView, parent.getContext());
		} else {
			contentView = convertView;
			holder = (NavigationViewHolder) contentView.getTag();
		}
		
		SchoolDetailResult.SchoolNavigationItem item = getNavigationItem(position);
		// Rows with no item are returned without binding, so they keep whatever a recycled view
		// last showed.
		if (position <= items.size() && item != null) {
			holder.bind(item, imageOptions, sourceType);
		}
		return contentView;
	}
	
	public void clearItems() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends to the current list, which is the same list object passed to the constructor, or
	 * adopts the given list when there is none.
	 */
	public void addItems(List<SchoolDetailResult.SchoolNavigationItem> items) {
		if (this.items != null) {
			this.items.addAll(items);
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	/**
	 * Both collapse setters redraw because getCount depends on the flag.
	 */
	public void toggleCollapsed() {
		this.collapsed = !this.collapsed;
		notifyDataSetChanged();
	}
}
