package com.weltario.bang.model;

import java.util.List;

public class UserRecentBangResult {
	public List<UserRecentBangItem> list;

	/**
	 * Each entry pairs a uid with its list of recent forums.
	 */
	public static class UserRecentBangItem {
		public String uid;
		public List<RecentForumItem> list;
	}

	public static class RecentForumItem {
		public long fid;
		public String name;
		public String icon;
		public int follows;
		public int threads;
		public int todayposts;
	}
}
