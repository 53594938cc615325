/*
 * Maps a paged event list: meta holds limit and offset, and "objects" holds events with id,
 * target, title, type and publish date.
 */
package com.weltario.bang.school.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolEventResult {
	public Meta meta;

	@SerializedName("objects")
	public List<SchoolEvent> schoolEvents;

	public static class Meta {
		public int limit;
		public int offset;
	}

	public static class SchoolEvent {
		public int id;
		public String target;
		public String title;
		public String type;
		@SerializedName("publish_date")
		public String publishDate;
	}
}
