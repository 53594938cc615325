/*
 * Request body carrying one flag: whether the review is liked.
 */
package com.weltario.bang.school.model;

public class PraiseReviewRequest {
	public boolean like;

	public PraiseReviewRequest(boolean isLike) {
		like = isLike;
	}
}
