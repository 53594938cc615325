/*
 * Renders a school review entry in the home feed. bindData shows the school avatar and name, the
 * reformatted creation time, the review text, a star rating from the object's level, a fixed
 * source label and the like count. As in the other feed holders, the constructor attaches
 * listeners once and they read the inherited data field at click time. A row click opens the
 * school's reputation page and logs an analytics event, and the avatar or name opens school
 * details.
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
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.util.DateUtil;
import com.evnera.develop.view.RatingBarView;

import java.util.Date;

public class FeedReviewHolder extends BaseViewHolder<HomeItem, HolderConfig> {
	
	@BindView(R.id.school_avatar)
	ImageView schoolAvatar;
	@BindView(R.id.school_name)
	TextView schoolName;
	@BindView(R.id.create_time)
	TextView createTime;
	@BindView(R.id.author_name)
	TextView authorName;
	@BindView(R.id.review_content)
	TextView reviewContent;
	@BindView(R.id.review_stars)
	RatingBarView reviewStars;
	@BindView(R.id.praise_count)
	TextView praiseCount;

	public FeedReviewHolder(View itemView, HolderConfig config) {
		super(itemView, config);
		ButterKnife.bind(this, itemView);

		// A row click goes to the reputation page of the actor school, not to the single review.
		// Only the analytics label carries the review object's id.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedResult.FeedItem feedData = data.getFeedData();
				if (feedData != null) {
					// The launcher is keyed by actor id, the same id the avatar and name listeners
					// use for school details.
					new SchoolReputationActivity.SchoolReputationLauncher(view.getContext(), feedData.actor.id).launch();

					// 统计 - 目标校
					AnalyticsHelper.trackEventWithContext(view.getContext(), "01_关注", "目标校", "目标校_口碑_" + feedData.object.id);
				}
			}
		});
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
		return inflater.inflate(R.layout.recyclerview_item_feed_school_review, parent, false);
	}

	@Override
	public void bindData(HomeItem homeItem) {
		super.bindData(homeItem);

		FeedResult.FeedItem feedData = homeItem.getFeedData();
		if (feedData != null) {
			ImageLoader.getInstance().displayImage(feedData.actor.icon, schoolAvatar, config.avatarOptions);
			schoolName.setText(feedData.actor.name);

			// create_time is parsed and re-rendered through DateUtil in the same way as the other
			// feed holders, so all feed rows show one time format.
			Date mDate = DateUtil.parse(feedData.create_time);
			createTime.setText(DateUtil.format(mDate.getTime()));

			// The review body comes from the object's title field, which this feed model uses for
			// the main text.
			reviewContent.setText(feedData.object.title);
			// The star widget takes the object's level value directly, with no scaling or bounds
			// check here.
			reviewStars.setRating(feedData.object.level);
			// The fixed review label is inserted into the thread_from string resource to form the
			// source line.
			authorName.setText(config.context.getString(R.string.thread_from, "口碑点评"));
			// Likes follow the same rule as the album entry: hidden at zero, with the text always
			// refreshed.
			praiseCount.setVisibility(feedData.object.likes > 0 ? View.VISIBLE : View.GONE);
			praiseCount.setText(String.valueOf(feedData.object.likes));
		}
	}

}
