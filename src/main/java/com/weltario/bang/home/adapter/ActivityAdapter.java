/*
 * Binds community activities from an ActivityResult into list rows, each showing a title, an info
 * line and an icon loaded through Universal Image Loader with the options given at construction.
 */
package com.weltario.bang.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.R;
import com.weltario.bang.home.model.ActivityResult;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityAdapter extends ArrayAdapter<ActivityResult.Activity> {
	private static final String LOG_TAG = ActivityAdapter.class.getSimpleName();

	private Context context; // 上下文
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	public ActivityAdapter(Context context, DisplayImageOptions options) {
		this.context = context;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the activity's tid, so entries that share a tid report the same id.
		return ((ActivityResult.Activity) getItem(position)).tid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder = null;
		// Recycled rows carry their holder as a view tag, set in the ActivityViewHolder
		// constructor; a recycled view without that tag gives a null holder and the row stays
		// unbound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_community_activity_item, null);
			holder = new ActivityViewHolder(convertView);
		} else {
			holder = (ActivityViewHolder) convertView.getTag();
		}

		if (holder == null) {
			Log.e(LOG_TAG, "getView holder is null !");
		} else {
			ActivityResult.Activity b = getItem(position);
			if (b != null) {
				holder.title.setText(b.title);
				// showtpl must be non-null. Each "##" separator becomes six spaces, so "A##B"
				// shows as "A      B".
				String info = b.showtpl.replaceAll("##", "      ");
				holder.info.setText(info);
				// With no image URL, the icon falls back to a URL that forumAttachPng300Url builds
				// from tid and aid.
				if (!TextUtils.isEmpty(b.imgurl)) {
					ImageLoader.getInstance().displayImage(b.imgurl, holder.icon, options);
				} else {
					String iconUrl = ApiUrls.forumAttachPng300Url(b.tid, b.aid);
					ImageLoader.getInstance().displayImage(iconUrl, holder.icon, options);
				}
			}
		}
		return convertView;
	}

	static class ActivityViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView info;

		public ActivityViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.activity_icon);
			title = (TextView) view.findViewById(R.id.activity_name);
			info = (TextView) view.findViewById(R.id.activity_info);
			view.setTag(this);
		}
	}
}
