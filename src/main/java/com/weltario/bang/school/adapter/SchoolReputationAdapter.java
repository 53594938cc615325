/*
 * Binds school reputation reviews in a RecyclerView: avatar, name, star rating, expandable review
 * text, a friendly time, and a like button with its count, plus a report action. bindReputation
 * reads each CommentData from BaseListAdapter's get and sets listeners that open the reviewer's
 * profile, start a report, or toggle a like. A like is applied to the model and the views at once
 * and then sent through praiseReview2; a failed call or an empty response flips it back. The
 * expanded state of review text lives in one SparseBooleanArray keyed by position, which clear
 * empties along with the data.
 */
package com.weltario.bang.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.BaseListAdapter;
import com.weltario.bang.app.ReportActivity;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.school.model.ReviewPraiseResult;
import com.weltario.bang.school.model.SchoolReputationResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.widget.ExpandableTextView;
import com.zentania.android.interactor.SchoolInteractor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.view.RatingBarView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolReputationAdapter extends BaseListAdapter {
	/**
	 * Caches every view a review row binds, including the wrapper that receives like taps.
	 */
	static class ReputationViewHolder extends RecyclerView.ViewHolder {
		public ImageView avatar;
		public TextView userName;
		public RatingBarView overallRating;
		public ExpandableTextView reviewContent;
		public TextView reportButton;
		public TextView reviewTime;
		public View praiseWrapper;
		public ImageView praiseIcon;
		public TextView praiseCount;

		public ReputationViewHolder(View itemView) {
			super(itemView);

			avatar = (ImageView) itemView.findViewById(R.id.userAvatar);
			userName = (TextView) itemView.findViewById(R.id.userName);
			overallRating = (RatingBarView) itemView.findViewById(R.id.overallRating);

			reviewContent = (ExpandableTextView) itemView.findViewById(R.id.reviewContent);

			reportButton = (TextView) itemView.findViewById(R.id.reportReview);

			reviewTime = (TextView) itemView.findViewById(R.id.reviewTime);
			praiseWrapper = itemView.findViewById(R.id.reviewPraiseWrapper);
			praiseIcon = (ImageView) itemView.findViewById(R.id.praiseIcon);
			praiseCount = (TextView) itemView.findViewById(R.id.praiseText);
		}
	}

	private LayoutInflater inflater;
	private DisplayImageOptions imageOptions;
	/**
	 * Pixel size of the avatar dimension, passed to getAvatarUrl when each reviewer's avatar URL
	 * is built.
	 */
	private int avatarSize;
	/**
	 * Shared by all rows and indexed by adapter position, so it has to be emptied whenever the
	 * data is replaced, as clear does.
	 */
	private SparseBooleanArray expandedPositions;
	private Context context;
	private SchoolInteractor.SchoolApi praiseInteractor;

	public SchoolReputationAdapter(Context context, DisplayImageOptions imageOptions) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		expandedPositions = new SparseBooleanArray();
		this.imageOptions = imageOptions;
		this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.review_user_avatar);
		praiseInteractor = BangApplication.getInstance().getInteractors().schoolApi;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ReputationViewHolder itemHolder = (ReputationViewHolder) holder;
		bindReputation(itemHolder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateReputation(parent, viewType);
	}

	/**
	 * Clearing the bitmap when a row is recycled means a reused row starts with an empty avatar
	 * rather than the previous reviewer's.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		ReputationViewHolder viewHolder = (ReputationViewHolder) holder;
		releaseViewHolder(viewHolder);
	}

	public ReputationViewHolder inflateReputation(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.recyclerview_item_reputation, parent, false);
		return new ReputationViewHolder(itemView);
	}

	public void bindReputation(final ReputationViewHolder holder, int position) {
		final SchoolReputationResult.CommentData comment =
				(SchoolReputationResult.CommentData) get(position);

		// Anonymous reviews always show the default circle avatar instead of loading a URL.
		if (comment.isAnonymous) {
			holder.avatar.setImageResource(R.drawable.icon_avatar_default_circle);
		} else {
			ImageLoader.getInstance().displayImage(comment.getAvatarUrl(avatarSize), holder.avatar,
					imageOptions);
		}
		holder.userName.setText(comment.username);
		// A positive level shows the rating. A visitor's review hides it whatever its level,
		// because that check runs after this one.
		if (comment.level > 0) {
			holder.overallRating.setVisibility(View.VISIBLE);
			holder.overallRating.setRating(comment.level);
		} else {
			holder.overallRating.setVisibility(View.GONE);
		}
		if (comment.isVisitor) {
			holder.overallRating.setVisibility(View.GONE);
		}
		// The first entry is the review itself, so comments must hold at least one entry. A second
		// entry is appended as a follow-up.
		String reviewText = comment.comments.get(0).content;
		if (comment.comments.size() > 1) {
			int initialContentLength = reviewText.length();
			reviewText += "\n\n[追加评论]" + comment.comments.get(1).content;

			SpannableString spannable = new SpannableString(reviewText);
			// The span starts 2 characters past the original text, skipping the two line breaks,
			// and ends 6 characters later. That covers exactly the six-character bracketed
			// follow-up label, which is greyed out.
			spannable
			.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), initialContentLength + 2,
					initialContentLength + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.reviewContent.setTextWithStates(spannable, expandedPositions, position);
		} else {
			holder.reviewContent.setTextWithStates(reviewText, expandedPositions, position);
		}
		// updateTime is parsed to epoch milliseconds and then shown as a friendly relative time.
		long updateTime = TimeFormatUtil.parseDate(comment.updateTime).getTime();
		holder.reviewTime.setText(TimeFormatUtil.formatFriendlyTime(updateTime));

		// The like icon and count are reset from the model on each bind. A count of zero shows the
		// word for like instead of 0.
		holder.praiseIcon.setImageResource(comment.isLiked ? R.drawable.bang_icon_praised
				: R.drawable.bang_icon_praise);
		holder.praiseCount.setText(comment.likes > 0 ? String.valueOf(comment.likes) : "赞");

		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A profile opens only for a reviewer who is neither a visitor nor anonymous and
				// has a positive user id; other taps do nothing.
				if (!comment.isVisitor && !comment.isAnonymous && comment.userId > 0) {
					PersonalHomeActivity.start(context, String.valueOf(comment.userId), null);
				}
			}
		});
		holder.reportButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Visitor accounts get the login prompt instead of the report screen. The event is
				// tracked either way, and the cast means the adapter's context must be a
				// BaseActivity.
				if(AppPreferences.getInstance(context).isYoukeUser()){
					DialogUtils.showNoLoginDialog(context, context.getString(R.string.info_see_user_no_login));
				}else {
					new ReportActivity.IntentBuilder(context, String.valueOf(comment.id)).start();
				}

				((BaseActivity) SchoolReputationAdapter.this.context).trackEvent("学校_43","学校详情_口碑点评", "举报");
			}
		});
		holder.praiseWrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userId = BangApplication.getInstance().getCurrentUser().uid;

				// The current user's uid is compared as a string with the reviewer's id, so users
				// cannot like their own review. The event is still tracked.
				if(userId.equals(String.valueOf(comment.userId))){
					Toast.makeText(context, "抱歉不能给自己点赞哦", Toast.LENGTH_SHORT).show();
				}else {
					// The like is applied to the model and the views before the request is sent.
					// For example, an unliked review with 3 likes becomes liked with 4.
					comment.isLiked = !comment.isLiked;

					if (comment.isLiked) {
						comment.likes++;
						holder.praiseIcon.setImageResource(R.drawable.bang_icon_praised);
						holder.praiseCount.setText(String.valueOf(comment.likes));
					} else {
						comment.likes--;
						holder.praiseIcon.setImageResource(R.drawable.bang_icon_praise);
						holder.praiseCount
								.setText(comment.likes > 0 ? String.valueOf(comment.likes) : "赞");
					}

					praiseInteractor.praiseReview2(context, comment.id, comment.isLiked,
							new Callback<ReviewPraiseResult>() {

								@Override
								public void onResponse(Call<ReviewPraiseResult> call, Response<ReviewPraiseResult> response) {
									ReviewPraiseResult result = response.body();
									if (result == null) {
										// A response without a body is handled as a failure, so
										// the optimistic change is reverted.
										this.onFailure(null, null);
									}
								}

								@Override
								public void onFailure(Call<ReviewPraiseResult> call, Throwable t) {
									// The message is chosen while the state is still flipped, so a
									// failed like reports that liking failed. Then isLiked is
									// flipped back and the count restored, for example 4 back to
									// 3.
									Toast.makeText(context, comment.isLiked ? "点赞失败" : "取消失败",
											Toast.LENGTH_SHORT).show();
									comment.isLiked = !comment.isLiked;
									if (comment.isLiked) {
										comment.likes++;
										holder.praiseIcon.setImageResource(R.drawable.bang_icon_praised);
										holder.praiseCount.setText(String.valueOf(comment.likes));
									} else {
										comment.likes--;
										holder.praiseIcon.setImageResource(R.drawable.bang_icon_praise);
										holder.praiseCount
												.setText(comment.likes > 0 ? String.valueOf(comment.likes) : "赞");
									}
								}
							});
				}

				((BaseActivity) SchoolReputationAdapter.this.context).trackEvent("学校_43","学校详情_口碑点评", "点赞");
			}
		});
	}

	public void releaseViewHolder(ReputationViewHolder holder) {
		holder.avatar.setImageBitmap(null);
	}

	/**
	 * Also forgets expanded states, since their positions no longer refer to the same reviews.
	 */
	@Override
	public void clear() {
		super.clear();
		expandedPositions.clear();
	}
}
