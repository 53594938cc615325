/*
 * Adapts a list of Bang items to rows with an icon, a name and a label. What the label does
 * depends on login state and type: it can be a follow button, a non-clickable "followed" marker or
 * today's post count. getCount caps the visible rows at limit, and refreshById drops a row by id.
 * A follow click goes through BangDao.follow; on success the row is restyled if it still shows the
 * same item, and the OnFollowChangeListener is notified.
 */
package com.weltario.bang.home.adapter;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.home.dao.BangDao;
import com.weltario.bang.model.Bang;
import com.weltario.bang.util.DialogUtils;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

public class BangAdapter extends ArrayAdapter<Bang> {
	private static final String LOG_TAG = BangAdapter.class.getSimpleName();

	private BaseActivity activity;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private OnFollowChangeListener listener;
	private DisplayMetrics metrics;
	/**
	 * Caps getCount, and the default means no cap. For example, 8 items with a limit of 5 show 5
	 * rows, and a limit above the size shows all of them.
	 */
	private int limit = Integer.MAX_VALUE;
	private String type;// 关注的为recommend

	public BangAdapter(BaseActivity activity, DisplayImageOptions options) {
		this.activity = activity;
		this.options = options;
		inflater = LayoutInflater.from(activity);
		metrics = activity.getResources().getDisplayMetrics();
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Removes only the first item with a matching id and returns true. It returns false when no
	 * item matches or when the list is null.
	 */
	public boolean refreshById(long followBangId) {
		if (mItems != null) {
			for (Bang bang : mItems) {
				if (bang.id == followBangId) {
					remove(bang);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (mItems != null) {
			size = mItems.size();
			if (limit <= size) {
				size = limit;
			}
		}
		return size;
	}

	@Override
	public long getItemId(int position) {
		return ((Bang) getItem(position)).id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BangViewHolder holder = null;
		// A recycled view already carries its holder as a tag, which the BangViewHolder
		// constructor sets.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_community_bang_item, null);
			holder = new BangViewHolder(convertView);
		} else {
			holder = (BangViewHolder) convertView.getTag();
		}

		if (holder == null) {
			Log.e(LOG_TAG, "getView holder is null !");
		} else {
			final Bang item = (Bang) getItem(position);
			if (item != null) {
				// Tags the label with the item it is bound to, so that a follow result arriving
				// later can check the row still shows the same Bang before restyling it.
				holder.label.setTag(item);
				// On screens narrower than 720 px, names longer than 12 characters are cut down.
				// For example, a 15-character name shows its first 12 characters followed by
				// "...".
				if (metrics.widthPixels < 720) {
					String nameText = item.name;
					if (item.name.length() > 12) {
						nameText = nameText.substring(0, 12) + "...";
					}
					holder.name.setText(nameText);
				} else {
					holder.name.setText(item.name);
				}
				String url = item.getIconUrl().trim();
				// A trimmed URL that ends in a slash gets the options' fail image at once, and no
				// load is started.
				if (url.endsWith("/")) {// url为空
					holder.icon.setImageDrawable(options.getImageOnFail(activity.getResources()));
				} else {
					ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.icon, options);
				}
				if (BangApplication.getInstance().getCurrentUser().isLogin()) {
					if ("recommend".equals(type)) {// 关注
						if (item.followedFlag == 0) {// 未关注
							holder.label.setText(R.string.follow);
							holder.label.setTextColor(activity.getResources().getColor(R.color.button_follow));
							holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							holder.label.setBackgroundResource(R.drawable.selector_button_follow);
							final BangViewHolder viewHolder = holder;
							holder.label.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									BangDao.BangFollowListener followListener = new BangDao.BangFollowListener() {

										@Override
										public void onFollow(Bang bang) {
											// The row is restyled only if it still shows this
											// item, but followedFlag on the returned bang is set
											// either way.
											if (viewHolder.label.getTag() == item) {
												viewHolder.label.setText(R.string.followed);
												viewHolder.label.setTextColor(activity.getResources().getColor(R.color.community_module_list_item_label));
												viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
												viewHolder.label.setBackgroundColor(Color.TRANSPARENT);
												viewHolder.label.setClickable(false);
											}
											bang.followedFlag = 1;
											listener.onFollowChanged();
										}

										@Override
										public void onUnFollow(Bang bang) {
										}

										@Override
										public void onFail() {
										}
									};
									BangDao.follow(activity, item, followListener);
									activity.trackEvent("02_社区", "帮", "关注");
								}
							});
						} else {
							// An item that is already followed gets the same non-clickable style
							// that onFollow applies after a successful follow.
							holder.label.setText(R.string.followed);
							holder.label.setTextColor(activity.getResources().getColor(R.color.community_module_list_item_label));
							holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
							holder.label.setBackgroundColor(Color.TRANSPARENT);
							holder.label.setClickable(false);
						}
					} else {// 论坛
						// For a logged-in user, any type other than recommend, null included,
						// shows today's post count as a non-clickable label.
						holder.label.setText(activity.getString(R.string.today_thread_count, item.todayPostFlag));
						holder.label.setTextColor(activity.getResources().getColor(R.color.community_module_list_item_label));
						holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						holder.label.setBackgroundColor(Color.TRANSPARENT);
						holder.label.setClickable(false);
					}
				} else {
					// A logged-out user always sees the follow button. Clicking it only opens the
					// login dialog, and the click is tracked the same way as a real follow.
					holder.label.setText(R.string.follow);
					holder.label.setTextColor(activity.getResources().getColor(R.color.button_follow));
					holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					holder.label.setBackgroundResource(R.drawable.selector_button_follow);
					holder.label.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtils.showNoLoginDialog(activity, activity.getString(R.string.loginDialog_follow_bang));
							activity.trackEvent("02_社区", "帮", "关注");
						}
					});
				}
			}
		}
		return convertView;
	}

	public void setListener(OnFollowChangeListener listener) {
		this.listener = listener;
	}

	static class BangViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView label;

		public BangViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.bang_icon);
			name = (TextView) view.findViewById(R.id.bang_name);
			label = (TextView) view.findViewById(R.id.label);
			view.setTag(this);
		}
	}

	public interface OnFollowChangeListener {
		void onFollowChanged();
	}
}
