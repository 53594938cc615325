/*
 * Binds comment rows for a school news item in a RecyclerView, showing the commenter's name, time,
 * text and avatar. Tapping the avatar opens that user's personal home page. onCreateViewHolder and
 * onBindViewHolder delegate to inflateDiscussView and bindDiscuss. Rows are read through
 * BaseListAdapter's get, whose entries are cast to DiscussItem, so the list must hold only that
 * type.
 */
package com.weltario.bang.school.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.BaseListAdapter;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.school.model.SchoolNewsDiscussResult;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.BaseActivity;

public class SchoolNewsDiscussAdapter extends BaseListAdapter {

	/**
	 * Caches the row's four views so they are looked up once per row, not on every bind.
	 */
	static class DiscussViewHolder extends RecyclerView.ViewHolder {
		private TextView userName; // 用户名
		private TextView discussTime; // 评论时间
		private TextView content; // 评论内容
		private ImageView avatar; // 用户头像
		
		public DiscussViewHolder(View itemView) {
			super(itemView);
			avatar =  (ImageView) itemView.findViewById(R.id.user_avatar);
			userName =  (TextView) itemView.findViewById(R.id.user_name);
			discussTime =  (TextView) itemView.findViewById(R.id.discuss_time);
			content =  (TextView) itemView.findViewById(R.id.discuss_content);
		}
	}
	
	private int currentUserId;
	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;
	private BaseActivity activity;
	
	public SchoolNewsDiscussAdapter(BaseActivity activity, DisplayImageOptions imageOptions) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.imageOptions = imageOptions;
		// The current user's uid is parsed once here and later combined with each commenter's id
		// to build avatar URLs. Integer.parseInt throws if the uid is not a decimal integer
		// string.
		this.currentUserId = Integer.parseInt(BangApplication.getInstance().getCurrentUser().uid);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DiscussViewHolder itemHolder = (DiscussViewHolder) holder;
		bindDiscuss(itemHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateDiscussView(parent, viewType);
	}
	
	public DiscussViewHolder inflateDiscussView(ViewGroup parent, int viewType) {
		// Inflating with the parent and attachToRoot false gives the row layout params from the
		// RecyclerView without adding it yet, which RecyclerView requires.
		View itemView = inflater.inflate(R.layout.item_school_news_discuss, parent, false);
		return new DiscussViewHolder(itemView);
	}
	
	public void bindDiscuss(DiscussViewHolder holder, int position) {
		final SchoolNewsDiscussResult.DiscussItem item =
				(SchoolNewsDiscussResult.DiscussItem) get(position);
		
		holder.userName.setText(item.userName);
		holder.discussTime.setText(item.createTime);
		holder.content.setText(item.content);
		
		// An avatar URL is built only when the comment carries a user id, and it depends on both
		// that id and the current user's id.
		String avatarUrl = "";
		if (!TextUtils.isEmpty(item.userId)) {
			avatarUrl = ApiUrls.avatarUrlByUid(item.userId, this.currentUserId);
		}
		ImageCacheLoader.display(avatarUrl, holder.avatar, imageOptions);
		/**
		 * 用户头像
		 */
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			// A new listener is set on every bind and captures the final item, so a recycled row
			// opens the profile of the comment it now shows.
			@Override
			public void onClick(View v) {
				Intent intent = PersonalHomeActivity.createIntent(activity, item.userId, item.userName);
				activity.startActivity(intent);
			}
		});
	}
}
