/*
 * Like-state reply for a review; Gson maps snake_case JSON keys onto the camelCase fields.
 */
package com.weltario.bang.school.model;

import com.google.gson.annotations.SerializedName;

public class ReviewPraiseResult {
	public int id;

	@SerializedName("review_id")
	public int reviewId;

	@SerializedName("is_liked")
	public boolean isLiked;

	@SerializedName("update_time")
	public String updateTime;
}
