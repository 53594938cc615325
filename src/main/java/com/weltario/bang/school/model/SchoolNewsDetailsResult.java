/*
 * Maps one news article: its HTML body, source, school, counters and image data held in three
 * lists.
 */
package com.weltario.bang.school.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SchoolNewsDetailsResult {
	public String title;
	@SerializedName("source_author")
	public String sourceAuthor;
	public int likes;
	public String md5;
	@SerializedName("school_id")
	public int schoolId;
	@SerializedName("news_id")
	public long newsId;
	public String html;
	@SerializedName("school_name")
	public String schoolName;
	@SerializedName("publish_date")
	public String publishDate;
	public List<String> imageSrc;
	public List<Integer> imageWidths;
	public List<Integer> imageHeights;
	public boolean follow;
	public int discuss;
	public int views;

	{
		// Objects built through the no-argument constructor start with empty image lists, so keys
		// missing from the data leave them empty rather than null.
		imageSrc = new ArrayList<>();
		imageWidths = new ArrayList<>();
		imageHeights = new ArrayList<>();
	}


}
