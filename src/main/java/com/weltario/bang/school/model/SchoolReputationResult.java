/*
 * Maps a school's reputation page: meta holds the is_blacked flag, a review count, paging and a
 * Review summary, and commentData lists user reviews with likes, level and comments. Review and
 * ReviewItem are Serializable, and ReviewCommitResult reuses ReviewItem and CommentItem.
 */
package com.weltario.bang.school.model;

import com.google.gson.annotations.SerializedName;
import com.zentania.android.util.ApiUrls;

import java.io.Serializable;
import java.util.List;

public class SchoolReputationResult {
	public Meta meta;
	@SerializedName("objects")
	public List<CommentData> commentData;

	public static class Meta {
		@SerializedName("is_blacked")
		public boolean isBlacked;
		@SerializedName("review_number")
		public int reviewNum;
		public int limit;
		public int total;
		public int offset;
		public Review review;
	}

	public static class CommentData {
		@SerializedName("is_visitor")
		public boolean isVisitor;
		@SerializedName("is_liked")
		public boolean isLiked;
		@SerializedName("update_time")
		public String updateTime;
		@SerializedName("is_anonymous")
		public boolean isAnonymous;
		@SerializedName("user_id")
		public int userId;
		public String username;
		public int likes;
		public int level;
		public int id;

		/**
		 * Builds a scaled avatar URL from userId and the requested width through ApiUrls.
		 */
		public String getAvatarUrl(int width) {
			return ApiUrls.scaledAvatarUrl(userId, width);
		}

		public List<CommentItem> comments;
	}

	/**
	 * Serializable, so it can go through Java serialization; this works only because its
	 * ReviewItem list elements are Serializable too.
	 */
	public static class Review implements Serializable {
		@SerializedName("is_reviewed")
		public boolean isReviewed;
		public int level;
		public float float_level;
		public List<ReviewItem> items;
	}

	public static class ReviewItem implements Serializable {
		public String key;
		public float value;
		public String name;
	}

	public static class CommentItem {
		@SerializedName("create_time")
		public String createTime;
		public String content;
	}
}
