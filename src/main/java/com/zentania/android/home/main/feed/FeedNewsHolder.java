/*
 * Renders a school news entry in the home feed. bindData shows the school avatar and name, the
 * creation time reparsed and reformatted by DateUtil, the news title and the comment count.
 * Constructor listeners read the inherited data field at click time. A row click opens the news
 * detail page and logs an analytics event, and the avatar or school name opens the school detail
 * page. Every listener does nothing when the bound item has no feed data.
 */
package com.zentania.android.home.main.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.util.DateUtil;

import java.util.Date;

public class FeedNewsHolder extends BaseViewHolder<HomeItem, HolderConfig> {
	
	@BindView(R.id.school_avatar)
	ImageView schoolAvatar;
	@BindView(R.id.school_name)
	TextView schoolName;
	@BindView(R.id.create_time)
	TextView createTime;
	@BindView(R.id.news_source)
	TextView newsSource;
	@BindView(R.id.news_title)
	TextView newsTitle;
	@BindView(R.id.discuss_count)
	TextView discussCount;

	public FeedNewsHolder(View itemView, HolderConfig config) {
		super(itemView, config);
		ButterKnife.bind(this, itemView);

		// Attached once per holder. Because the item is resolved at each click, a recycled holder
		// opens whatever news item it currently shows.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedResult.FeedItem feedData = data.getFeedData();
				if (feedData != null) {
					// The news object id plus a new 32-character random alphanumeric string,
					// generated again on every click, are passed to the detail launcher.
					new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(view.getContext(), feedData.object.id, CommonUtil.randomAlphanumeric(32)).launch();
					
					// 统计 - 目标校
					AnalyticsHelper.trackEventWithContext(view.getContext(), "01_关注", "目标校", "目标校_新闻_" + feedData.object.id);
				}
			}
		});
		// Avatar and name share the same target, the detail page of the school identified by the
		// actor id.
		schoolAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedResult.FeedItem feedData = data.getFeedData();
				if (feedData != null) {
					new SchoolDetailActivity.SchoolDetailLauncher(view.getContext(), feedData.actor.id).launch();
				}
			}
		});
		schoolName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedResult.FeedItem feedData = data.getFeedData();
				if (feedData != null) {
					new SchoolDetailActivity.SchoolDetailLauncher(view.getContext(), feedData.actor.id).launch();
				}
			}
		});
	}

	public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.recyclerview_item_feed_school_news, parent, false);
	}

	@Override
	public void bindData(HomeItem homeItem) {
		super.bindData(homeItem);

		FeedResult.FeedItem feedData = homeItem.getFeedData();
		if (feedData != null) {
			ImageLoader.getInstance().displayImage(feedData.actor.icon, schoolAvatar, config.avatarOptions);
			schoolName.setText(feedData.actor.name);

			// The raw create_time string is parsed to a Date and formatted again from its
			// millisecond value, so the feed shows DateUtil's display format.
			Date mDate = DateUtil.parse(feedData.create_time);
			createTime.setText(DateUtil.format(mDate.getTime()));

			newsTitle.setText(feedData.object.title);
			// A comment count of zero hides the counter. The text is still updated so the view
			// never keeps a stale number from an earlier bind.
			discussCount.setVisibility(feedData.object.comments > 0 ? View.VISIBLE : View.GONE);
			discussCount.setText(String.valueOf(feedData.object.comments));
		}
	}

}
