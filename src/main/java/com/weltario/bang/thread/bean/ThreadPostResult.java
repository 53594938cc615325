/*
 * Gson-mapped response for a page of thread posts, with nested types for the thread header,
 * activity, poll and related recommendations. isSuccess decides whether the payload is usable, and
 * ThreadPost.parseToPostItems reads thread, activity, poll, recmd and hotposts from
 * ThreadPostResData to build display items. The nested types are data holders with a few derived
 * flags.
 */
package com.weltario.bang.thread.bean;

import com.weltario.bang.model.ArrayResult;
import com.weltario.bang.model.Auths;
import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadPostResult extends Result {
	@SerializedName("res")
	public ThreadPostResData result;

	public boolean isSuccess() {
		// Success needs errorCode 0 and both res and its thread present; a zero code with no
		// thread still counts as a failure.
		return errorCode == 0 && result != null && result.thread != null;
	}

	public static class ThreadPostResData extends ArrayResult {
		public List<ThreadPost> list;
		public List<ThreadPost> hotposts;
		public int page;
		public ThreadInfo thread;
		@SerializedName("activity")
		public ThreadActivityData threadActivityData;
		public Auths auths;
		@SerializedName("poll")
		public ThreadPollData threadPollData;
		@SerializedName("recmd")
		public RelatedThreadData relatedThreadData;
		public long pid;

		/**
		 * True only for a non-empty school list; ThreadPost uses it to choose between a school
		 * card and per-post school info.
		 */
		public boolean hasSchoolCard() {
			return relatedThreadData != null && relatedThreadData.school != null && relatedThreadData.school.size() > 0;
		}

		/**
		 * Joins the school ids with commas, e.g. ["12", "34"] gives "12,34"; returns an empty
		 * string when there is no school card.
		 */
		public String getSchoolCardParamId() {
			String schoolId = "";
			if (hasSchoolCard()) {
				StringBuffer buffer = new StringBuffer();
				for (String item : relatedThreadData.school) {
					buffer.append(item);
					buffer.append(",");
				}
				// The list is non-empty here, so a trailing comma always exists to drop.
				buffer.deleteCharAt(buffer.length() - 1);
				schoolId = buffer.toString();
			}
			return schoolId;
		}
	}

	public static class RelatedThreadData {
		public RelatedTagGroup taggroup;
		public List<RelatedThreadItem> list;
		public List<String> school;
	}

	public static class RelatedThreadItem {
		public int type;
		public String title;
		public int tid;
		public long ctime;

	}

	public static enum RelatedThreadType {
		UNKNOWN, THREAD
	}

	public static class RelatedTagGroup {
		public String name;
		public int gid;
	}

	public static class ThreadPollData {
		public int ifvote;
		public int maxchoices;
		@SerializedName("polloptions")
		public List<Polloptions> polloptions;
		public long expiration;
		public String optiontype;
		public int multiple;
		public int visible;
		public int seeresult;
		public int voters;
		public String useroptions;
		public long retimes;

		/**
		 * Sums votes over every option; polloptions must be non-null or the loop throws.
		 */
		public int getAllPolls() {
			int total = 0;
			for(Polloptions option :polloptions) {
				total += option.votes;
			}
			return total;
		}

		public boolean isCheckBox() {
			// Only the exact value "checkbox" counts; optiontype must be non-null.
			boolean isCheck = optiontype.equals("checkbox");
			return isCheck;
		}

		public boolean ifVote() {
			// Only 1 means voted; any other value, including 2, gives false.
			boolean vote = ifvote == 1? true:false;
			return vote;
		}
		/**
		 * Non-static inner class, so each option is tied to its poll data instance.
		 */
		public class Polloptions {
			public long polloptionid;
			public String polloption;
			public int votes;
		}

	}

	public static class ThreadActivityData {
		public static final int STATUS_ACTIVITY_END = -1;
		public static final int STATUS_ACTIVITY_UNSIGNED = -1;
		public static final int STATUS_ACTIVITY_VALUABLE = 1;
		public static final int STATUS_ACTIVITY_CHECKING = 0;

		public int type;
		@SerializedName("related_id")
		public long targetId;
		@SerializedName("aid")
		public long fileId;
		@SerializedName("tourl")
		public String toUrl;
		@SerializedName("ifapply")
		public int activityStatus;
		@SerializedName("renumber")
		public int renumber;
		@SerializedName("btn")
		public String buttonText;
		@SerializedName("forum_name")
		public String targetName;
		public String place;
		@SerializedName("showtpl")
		public String summary;
		public long uid;
		public long tid;
		@SerializedName("isexpir")
		public int isEnd;

		// 活动已经结束
		public boolean isEnd() {
			// Compares the isexpir field against STATUS_ACTIVITY_END.
			return isEnd == STATUS_ACTIVITY_END;
		}

		// 没有报名
		public boolean isNotSignUp() {
			return activityStatus == STATUS_ACTIVITY_UNSIGNED;
		}

		public boolean isSignUp() {
			return activityStatus == STATUS_ACTIVITY_VALUABLE;
		}

		public boolean isChecking() {
			return activityStatus == STATUS_ACTIVITY_CHECKING;
		}
	}

	public static enum ThreadActivityType {
		UNKNOWN(0), SING_UP(41), POST_THREAD(42), REPLAY_THREAD(43), GROUP_CHAT(44);
		private int value;
		private static final Map<Integer, ThreadActivityType> map = new HashMap<Integer, ThreadActivityType>();
		static {
			for (ThreadActivityType p : values()) {
				map.put(p.value, p);
			}
		}

		ThreadActivityType(int value) {
			this.value = value;
		}

		public static ThreadActivityType getType(int value) {
			// Codes not listed, e.g. 45, map to UNKNOWN, just as 0 does.
			return map.containsKey(value) ? map.get(value) : UNKNOWN;
		}
	}

	public static class ThreadInfo implements Serializable {
		private static final long serialVersionUID = -1126530841338113285L;
		/**
		 * ThreadPost matches specialType against these values as literals 1 and 4.
		 */
		public static final int TYPE_VOTE = 1;
		public static final int TYPE_ACTIVITY = 4;
		public String subject;
		@SerializedName("replies")
		public int replyNumber;
		@SerializedName("special")
		public int specialType;
		@SerializedName("name")
		public String forumName;
		@SerializedName("cityname")
		public String city;
		@SerializedName("collid")
		public long collectId;

		@SerializedName("closed")
		public int survivalStatus;

		@SerializedName("attachment")
		public int attachFlag;

		public int selfreply;

		public int postremind;
	}

}
