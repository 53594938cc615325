/*
 * Review record with score items and comments, reusing SchoolReputationResult's item types, plus
 * likes, level, school id and timestamps.
 */
package com.weltario.bang.school.model;

import java.util.List;

public class ReviewCommitResult {
	public boolean is_anonymous;
	public String create_time;
	public List<SchoolReputationResult.ReviewItem> items;
	public List<SchoolReputationResult.CommentItem> comments;
	public int id;
	public int likes;
	public String update_time;
	public int school_id;
	public boolean is_added_score;
	public int level;
}
