/*
 * Renders a school album-photo entry in the home feed from the HomeItem's feed item. bindData
 * fills the avatar, school name, reformatted creation time, caption, a photo sized from the screen
 * width, a fixed source label and the like count. Click listeners are attached once in the
 * constructor and read the inherited data field when clicked, so they act on whichever item is
 * bound at that moment. A row click opens the school's album and logs an analytics event. The
 * avatar and name open school details, and the photo opens a viewer that holds just this one
 * photo.
 */
package com.zentania.android.home.main.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolAlbumViewActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

public class FeedAlbumHolder extends BaseViewHolder<HomeItem, HolderConfig> {
	
	@BindView(R.id.school_avatar)
	ImageView schoolAvatar;
	@BindView(R.id.school_name)
	TextView schoolName;
	@BindView(R.id.create_time)
	TextView createTime;
	@BindView(R.id.author_name)
	TextView authorName;
	@BindView(R.id.photo_desc)
	TextView photoDesc;
	@BindView(R.id.album_photo)
	ImageView albumPhoto;
	@BindView(R.id.praise_count)
	TextView praiseCount;

	/**
	 * One list per holder, reused across photo clicks. It is refilled with a single entry before
	 * each viewer launch.
	 */
	protected ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photoList;

	public FeedAlbumHolder(View itemView, HolderConfig config) {
		super(itemView, config);
		ButterKnife.bind(this, itemView);

		photoList = new ArrayList<SchoolAlbumResult.SchoolAlbumPhoto>();

		// The feed item is looked up at click time rather than captured here, because at
		// construction nothing is bound yet and the holder is rebound to other items later.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedResult.FeedItem feedData = data.getFeedData();
				if (feedData != null) {
					// Opens the album of the acting school, keyed by actor id. The analytics label
					// below uses the object id instead.
					new SchoolAlbumActivity.SchoolAlbumLauncher(view.getContext(), feedData.actor.id).launch();

					// 统计 - 目标校
					AnalyticsHelper.trackEventWithContext(view.getContext(), "01_关注", "目标校", "目标校_相片_" + feedData.object.id);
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
		albumPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FeedResult.FeedItem feedData = data.getFeedData();
				if (feedData != null) {
					// The list instance is shared between clicks, so without clearing it, each
					// click would add another copy of a photo to what the viewer receives.
					photoList.clear();

					// A one-photo entry is built from the feed object's image id and title, so the
					// viewer can open without loading the whole album.
					SchoolAlbumResult.SchoolAlbumPhoto photo = new SchoolAlbumResult.SchoolAlbumPhoto();
					photo.fileId = feedData.object.image_id;
					photo.message = feedData.object.title;
					photoList.add(photo);

					// Start index 0 points at the only photo in the list.
					new SchoolAlbumViewActivity.SchoolAlbumViewLauncher(view.getContext(), feedData.object.thread_id, photoList, 0).launch();
				}
			}
		});
	}

	public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.recyclerview_item_feed_school_album, parent, false);
	}

	@Override
	public void bindData(HomeItem homeItem) {
		super.bindData(homeItem);

		FeedResult.FeedItem feedData = homeItem.getFeedData();
		if (feedData != null) {
			ImageLoader.getInstance().displayImage(feedData.actor.icon, schoolAvatar, config.avatarOptions);
			schoolName.setText(feedData.actor.name);

			Date mDate = DateUtil.parse(feedData.create_time);
			createTime.setText(DateUtil.format(mDate.getTime()));

			photoDesc.setText(feedData.object.title);

			// Width is the screen width minus 60dp in pixels, and height is three quarters of it
			// with integer division. For example, a 1080 px screen at density 3 gives 1080 - 180 =
			// 900 wide and 675 high.
			int photoWidth = BangApplication.getInstance().getDisplayInfo().screenWidth - DensityUtil.dipToPx(itemView.getContext(), 60);
			ViewGroup.LayoutParams params = albumPhoto.getLayoutParams();
			int photoHeight = photoWidth * 3 / 4;
			params.width = photoWidth;
			params.height = photoHeight;
			// The same pixel width and height go into the image URL helper along with the thread
			// and image ids.
			String url = ImageUrlHelper.formatRangeWithStyle(feedData.object.thread_id, feedData.object.image_id, photoWidth, photoHeight);

			ImageLoader.getInstance().displayImage(url, albumPhoto, config.photoOptions);

			// The source line always uses the same fixed label inside the thread_from string.
			authorName.setText(config.context.getString(R.string.thread_from, "校园生活"));
			// A like count of zero hides the counter, but the text is still set, so the view holds
			// the current value if it becomes visible.
			praiseCount.setVisibility(feedData.object.likes > 0 ? View.VISIBLE : View.GONE);
			praiseCount.setText(String.valueOf(feedData.object.likes));
		}
	}

}
