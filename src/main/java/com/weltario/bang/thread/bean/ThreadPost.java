/*
 * Turns one deserialized thread post into an ordered list of display rows. Gson fills the public
 * fields, with JSON names mapped by SerializedName, and messageList holds the post body as typed
 * segments. parseToPostItems and parseHotPostItems pass those segments through the private
 * parseContent and place them between a header row and a footer row. Each row is a BasePostItem
 * subclass tagged with a PostItemType, which carries the layout resource used to show it. Every
 * row keeps a reference to its post, so later code can read thread ids and the full message list
 * from it.
 */
package com.weltario.bang.thread.bean;

import android.text.TextUtils;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.util.ImageUrlHelper;
import com.google.gson.annotations.SerializedName;
import com.zentania.android.thread.card.ThreadData;
import com.zentania.android.util.ApiUrls;
import com.evnera.develop.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadPost implements ParamKeys, Serializable {
	private static final long serialVersionUID = 2588693553157641726L;
	public String grade;
	@SerializedName("vipgrade")
	public int vipLevel;
	public String author;
	public int ifsecret;
	@SerializedName("authorid")
	public long authorId;
	@SerializedName("fid")
	public long forumId;
	@SerializedName("pid")
	public long postId;
	@SerializedName("tid")
	public long threadId;
	public int floor;
	public long dateline;
	public String subject;
	public int praisenum;
	public int ifpraise;
	public int ifreply;

	public ThreadVerify verify;

	/**
	 * Body segments in display order, each with a type string that parseContent matches against
	 * ThreadMessageType.
	 */
	@SerializedName("message")
	public List<Message> messageList;

	public SchoolInfo schinfo;

	/**
	 * Maps a segment's wire type string to a constant; UNKNOWN is registered under the empty
	 * string.
	 */
	public enum ThreadMessageType {
		UNKNOWN(""), TEXT("text"), IMAGE("img"), FILE("file"), SPECIAL("special"), QUOTE("quote");

		/**
		 * Filled once when the enum class loads, keyed by each constant's type string, so lookups
		 * are exact and case-sensitive.
		 */
		static HashMap<String, ThreadMessageType> map = new HashMap<String, ThreadMessageType>();
		static {
			for (ThreadMessageType each : ThreadMessageType.values()) {
				map.put(each.type, each);
			}
		}

		private String type;

		ThreadMessageType(String type) {
			this.type = type;
		}

		public static ThreadMessageType getType(String typeName) {
			return map.get(typeName);
		}
	}

	/**
	 * Logs the post's ids at warn level as a side effect, then returns the default Object
	 * representation.
	 */
	@Override
	public String toString() {
		Logger.warn("forumId = " + forumId + "threadId = " + threadId + "postId = " + postId + "authorId = " + authorId + "ifpraise = " + ifpraise);

		return super.toString();
	}

	/**
	 * Builds rows for a hot-comment entry: a header, one row per segment of data's messages, and a
	 * footer. The header and footer rows point to this post.
	 */
	public List<BasePostItem> parseHotPostItems(ThreadPost data) {
		List<BasePostItem> list = new ArrayList<BasePostItem>();
		BasePostItem header = new BasePostItem(this, PostItemType.HEADER);
		list.add(header);
		int size = data.messageList.size();
		parseContent(list, size, data.messageList);
		BasePostItem footer = new BasePostItem(this, PostItemType.FOOTER);
		list.add(footer);

		return list;
	}

	/**
	 * Returns an empty list when the result has no thread info. Otherwise the order is: header,
	 * activity, body segments, poll, school info, footer, and then, on floor 1 only, school card,
	 * vcard, related threads, hot posts and all-comments rows.
	 */
	public List<BasePostItem> parseToPostItems(ThreadPostResult.ThreadPostResData data) {
		List<BasePostItem> list = new ArrayList<BasePostItem>();
		ThreadPostResult.ThreadInfo threadInfoData = data.thread;

		if (threadInfoData != null) {
			ThreadPostResult.ThreadActivityData activityData = data.threadActivityData;
			ThreadPostResult.ThreadPollData pollItem = data.threadPollData;
			ThreadPostResult.RelatedThreadData relatedThreadData = data.relatedThreadData;
			List<ThreadPost> hotPosts = data.hotposts;

			// The first floor gets no header row; it is the thread's opening post.
			if (floor != 1) {
				BasePostItem headerItem = new BasePostItem(this, PostItemType.HEADER);
				list.add(headerItem);
			}

			// Special type 4 adds an activity row before the body, but only when the activity data
			// has a summary.
			if (threadInfoData.specialType == 4 && floor == 1 && activityData.summary != null) {
				ActivityItem activiyPostItem = new ActivityItem(this, activityData);
				list.add(activiyPostItem);

			}

			parseContent(list, messageList.size(), messageList);

			// Special type 1 adds a poll row after the body when the poll data has an option type.
			if (threadInfoData.specialType == 1 && floor == 1 && pollItem.optiontype != null) {
				PollItem pollPostItem = new PollItem(this, pollItem);
				list.add(pollPostItem);
			}

			// School info and the school card are alternatives: the inline info row appears only
			// when no school card will be added after the footer.
			if (floor == 1 && !data.hasSchoolCard() && schinfo != null) {
				SchoolInfoThreadItem schoolInfoItem = new SchoolInfoThreadItem(this, schinfo);
				list.add(schoolInfoItem);
			}

			BasePostItem footerItem = new BasePostItem(this, PostItemType.FOOTER);
			list.add(footerItem);

			// 相关信息只在首楼显示
			if (floor == 1) {
				if (data.hasSchoolCard()) {
					SchoolCardItem schoolCardItem = new SchoolCardItem(this, null);
					list.add(schoolCardItem);
				}
				// selfindex arrives as a string and must parse as an integer; a value such as "2"
				// adds the vcard row, while "0" does not.
				if (Integer.parseInt(verify.selfindex) > 0) {
					BasePostItem vcardItem = new BasePostItem(this, PostItemType.VCARD);
					list.add(vcardItem);
				}
				if (relatedThreadData != null && relatedThreadData.list != null) {
					RelatedThreadItem item = new RelatedThreadItem(this, relatedThreadData);
					list.add(item);
				}
				if (hotPosts != null && hotPosts.size() > 0) {
					HotPostThreadItem hotPostItem = new HotPostThreadItem(this, hotPosts);
					list.add(hotPostItem);
				}
				// The all-comments row needs more than one entry in totalSize.
				if (data.totalSize > 1) {
					BasePostItem allCommentItem = new BasePostItem(this, PostItemType.ALL_COMMENT);
					list.add(allCommentItem);
				}
			}

		}

		return list;
	}

	/**
	 * Appends one row per recognized segment, reading only the first size entries of messages. A
	 * text segment that leaves a [jzburl] tag open pulls the closing part out of the next text
	 * segment, so the tagged span stays in one row.
	 */
	private void parseContent(List<BasePostItem> list, int size, List<Message> messages) {
		ThreadMessageType type = null;
		// cutIndex is the index of the segment whose leading characters were already moved into an
		// earlier row; cutLength is how many of them to skip. -1 means no segment is cut.
		int cutIndex = -1;
		int cutLength = 0;

		for (int i = 0; i < size; i++) {
			Message message = messages.get(i);
			// getType returns null for any type string not in the enum map; such a message is
			// treated as UNKNOWN and adds no item.
			type = ThreadMessageType.getType(message.type);
			if (type == null) {
				type = ThreadMessageType.UNKNOWN;
			}
			switch (type) {
			case TEXT:

				// When i equals cutIndex, the row starts after the moved prefix rather than at the
				// segment's start.
				TextPostItem textPostItem = new TextPostItem(this, i == cutIndex ? message.content.substring(cutLength) : message.content);
				if (!TextUtils.isEmpty(textPostItem.content)) {
					int startIndex = textPostItem.content.lastIndexOf("[jzburl]");
					// lastIndexOf returns -1 when no closing tag exists, so any opening tag then
					// counts as unclosed. The last segment has nothing after it to borrow from.
					if (startIndex >= 0 && startIndex > textPostItem.content.lastIndexOf("[/jzburl]") && i < size - 1) {
						boolean isAdd = false;
						// Non-text segments such as images are skipped over. The search ends at
						// the first text segment, whether or not that segment holds a closing tag.
						for (int j = i + 1; j < size && !isAdd; j++) {
							Message messageNext = messages.get(j);

							ThreadMessageType msgType = ThreadMessageType.getType(messageNext.type);
							if (ThreadMessageType.TEXT == msgType) { // 遇到下一个 text 段后不再继续查找
								isAdd = true;
								if (!TextUtils.isEmpty(messageNext.content)) {
									// Example: segment 0 is "x[jzburl]ab", segment 1 is an image,
									// and segment 2 is "cd[/jzburl]yz". Here endIndex is 2 + 9 =
									// 11, row 0 becomes "x[jzburl]abcd[/jzburl]", and row 2 later
									// holds "yz".
									int endIndex = messageNext.content.indexOf("[/jzburl]");
									if (endIndex >= 0) {
										endIndex = endIndex + "[/jzburl]".length();
										textPostItem.content += messageNext.content.substring(0, endIndex);
										// The shared Message is left as is; the moved text is cut
										// only from the item built for that segment.
										cutIndex = j;
										cutLength = endIndex;
									}
								}
							}
						}
					}
				}
				list.add(textPostItem);

				break;
			case IMAGE:
				ImagePostItem imagePostItem = new ImagePostItem(this, message.content, message.name, message.size, message.width, message.height);
				list.add(imagePostItem);
				break;
			case QUOTE:
				QuotePostItem quotePostItem = new QuotePostItem(this, message.content);
				list.add(quotePostItem);
				break;
			case FILE:
				FilePostItem filePostItem = new FilePostItem(this, message.content, message.name, message.size, message.price);
				list.add(filePostItem);
				break;
			case SPECIAL:
				// A special segment's content must parse as an integer; non-numeric content is
				// printed as a stack trace and adds nothing. Only values above 0 add a browser
				// row.
				try {
					int btype = Integer.parseInt(message.content);
					if (btype > 0) {
						BrowserPostItem item = new BrowserPostItem(this, btype);
						list.add(item);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			default:
				break;
			}

		}

	}

	/**
	 * Common row type; subclasses add the data their layout needs, and type selects the layout
	 * through PostItemType.
	 */
	public static class BasePostItem {
		public PostItemType type;
		public ThreadPost post;
		public boolean isHightLight = false;
		public BasePostItem(ThreadPost post, PostItemType type) {
			super();
			this.post = post;
			this.type = type;
		}

		/**
		 * Joins the content of every quote and text segment of the whole post, in order and
		 * without separators. It returns "" when the row has no post.
		 */
		public String getContent() {
			String content = "";
			if (post != null) {
				for (Message msg : post.messageList) {
					if (msg.type.equals("quote") || msg.type.equals("text")) {
						content += msg.content;
					}
				}
			}
			return content;
		}
	}

	public static class vCardHot implements Serializable {
		public String tid;
		public String subject;
	}

	public static class ThreadVerify implements Serializable {
		public String rname; // real name
		@SerializedName("sub_role")
		public String subRole;
		public String role;
		public String vtype;
		public String vtype2;
		public String intro;
		/**
		 * Parsed with Integer.parseInt by parseToPostItems on floor-1 posts, so it is expected to
		 * hold digits.
		 */
		public String selfindex;
		public List<vCardHot> hot_thread;

	}

	public static class HotPostThreadItem extends BasePostItem {
		public List<ThreadPost> hotposts;

		public HotPostThreadItem(ThreadPost post, List<ThreadPost> hotposts) {
			super(post, PostItemType.HOT_COMMENT);
			this.hotposts = hotposts;
		}
	}

	public class SchoolInfo implements Serializable {
		public String schname;
		public String schimg;
		public long schid;
	}

	public static class SchoolInfoThreadItem extends BasePostItem {
		public SchoolInfo schoolInfo;

		public SchoolInfoThreadItem(ThreadPost post, SchoolInfo schoolInfo) {
			super(post, PostItemType.SCHOOL_INFO);
			this.schoolInfo = schoolInfo;
		}
	}

	public static class SchoolCardItem extends BasePostItem {
		public ThreadData schoolCardData;
		public SchoolCardItem(ThreadPost post, ThreadData schoolCardData) {
			super(post, PostItemType.SCHOOL_CARD);
			this.schoolCardData = schoolCardData;
		}

	}

	public static class ActivityItem extends BasePostItem {
		public ThreadPostResult.ThreadActivityData activityData;

		public ActivityItem(ThreadPost post, ThreadPostResult.ThreadActivityData data) {
			super(post, PostItemType.ACTIVITY);
			this.activityData = data;
		}

	}

	public static class PollItem extends BasePostItem {
		public ThreadPostResult.ThreadPollData pollData;

		public PollItem(ThreadPost post, ThreadPostResult.ThreadPollData data) {
			super(post, PostItemType.POLL);
			this.pollData = data;
		}

	}

	public static class RelatedThreadItem extends BasePostItem {
		public ThreadPostResult.RelatedThreadData relatedThreadData;

		public RelatedThreadItem(ThreadPost post, ThreadPostResult.RelatedThreadData data) {
			super(post, PostItemType.RELATED_THREAD);
			this.relatedThreadData = data;
		}
	}

	public static class TextPostItem extends BasePostItem {
		public String content;

		public TextPostItem(ThreadPost post, String content) {
			super(post, PostItemType.TEXT);
			this.content = content;
		}

	}

	public static class QuotePostItem extends BasePostItem {

		public String quote;

		public QuotePostItem(ThreadPost post, String quote) {
			super(post, PostItemType.QUOTE);
			this.quote = quote;
		}

	}

	public static class BrowserPostItem extends BasePostItem {
		/**
		 * Keyed by browser type; a type with no entry gets a generic unknown-type label in the
		 * title.
		 */
		private static final HashMap<Integer, String> POST_TYPE_MAP = new HashMap<Integer, String>();
		static {
			POST_TYPE_MAP.put(0, "帖子");
			POST_TYPE_MAP.put(1, "投票");
			POST_TYPE_MAP.put(3, "悬赏");
			POST_TYPE_MAP.put(5, "辩论");
			POST_TYPE_MAP.put(4, "活动");
			POST_TYPE_MAP.put(2, "出售商品");
			POST_TYPE_MAP.put(10, "访谈");
		}
		public int browserType;
		public String title;
		public String url;

		public BrowserPostItem(ThreadPost post, int btype) {
			super(post, PostItemType.BROWSER);
			this.browserType = btype;
			// Links to the thread's web page by thread id, not to a specific floor.
			this.url = ApiUrls.threadPageUrl(post.threadId);
			this.title = String.format("点击在浏览器打开并查看%s", POST_TYPE_MAP.containsKey(browserType) ? POST_TYPE_MAP.get(browserType) : "未知类型帖子");
		}

	}

	public static class FilePostItem extends BasePostItem {
		public String url;
		public String name;
		public int size;
		public int price;

		public FilePostItem(ThreadPost post, String url, String name, int size, int price) {
			super(post, PostItemType.FILE);
			this.url = url;
			this.name = name;
			this.size = size;
			this.price = price;
		}

		public String getWebUrl() {
			return ApiUrls.threadPageUrl(post.threadId);
		}

	}

	/**
	 * Declared as a non-static inner class, so every instance is tied to an enclosing ThreadPost;
	 * parseContent supplies this as that instance.
	 */
	public class ImagePostItem extends BasePostItem {
		public String url;
		public int price;
		public String name;
		public int size;
		public int width;
		public int height;
		public long id;

		public ImagePostItem(ThreadPost post, String url, String name, int size, int width, int height) {
			super(post, PostItemType.IMAGE);
			this.url = url;
			this.name = name;
			this.size = size;
			this.width = width;
			this.height = height;
			// url 不是 http 开头时按图片 id 处理
			if (url.trim().startsWith("http")) {
				this.url = url;
			} else {
				// If the id does not parse, id stays 0 and the URL is still built from it. For
				// example, "12345" gives id 12345, which is formatted together with the thread id
				// and width.
				try {
					this.id = Long.parseLong(url);
				} catch (Exception e) {
				}
				this.url = getImageUrlById(width);
			}

		}

		/**
		 * 根据id获取到一个图片的URL 无论小图还是高清图都用这个函数
		 */
		public String getImageUrlById(int width) {
			return ImageUrlHelper.formatRange(post.threadId, id, width);
		}

	}

	/**
	 * One body segment; content comes from the JSON key "con". name, size, price, width and height
	 * are read only for file and image segments.
	 */
	public static class Message implements Serializable {
		@SerializedName("con")
		public String content;
		/**
		 * The initializer makes a segment that arrives without a type count as text.
		 */
		public String type = "text";
		public String name;
		public int size;
		public int price;
		public int width;
		public int height;
	}

	/**
	 * Each constant pairs a type string with the layout resource for its row; UNKNOWN has layout
	 * 0.
	 */
	public static enum PostItemType {
		ACTIVITY("activity", R.layout.list_item_thread_activity_type), HEADER("header", R.layout.list_post_item_header), TEXT("text",
				R.layout.item_recycler_view_text), QUOTE("quote", R.layout.list_post_item_quote), IMAGE("img", R.layout.list_post_item_image), BROWSER(
				"browser", R.layout.list_post_item_browser), FILE("file", R.layout.list_post_item_file), DETAIL_BUTTON("detail_button",
				R.layout.list_post_item_detail_button), FOOTER("footer", R.layout.list_post_item_footer), VCARD("vcard", R.layout.list_post_item_vcard), POLL(
				"poll", R.layout.list_post_listview_vote), RELATED_THREAD("related_thread", R.layout.list_post_item_related_thread), HOT_COMMENT(
				"hotposts", R.layout.item_thread_hot_comment), AD("ad", R.layout.list_post_item_advert), SCHOOL_INFO("schinfo",
				R.layout.layout_simple_image_text), SCHOOL_CARD("school_card", R.layout.layout_thread_school_card), ALL_COMMENT("all_comment",
				R.layout.list_post_item_header_all_comment), UNKNOWN("", 0);
		private final String type;
		private final int layoutId;
		/**
		 * Keyed by toString, which returns the type string, not the constant's name.
		 */
		private static final Map<String, PostItemType> map = new HashMap<String, PostItemType>();
		static {
			for (PostItemType p : values()) {
				map.put(p.toString(), p);
			}
		}

		PostItemType(String type, int layoutId) {
			this.type = type;
			this.layoutId = layoutId;
		}

		@Override
		public String toString() {
			return type;
		}

		public int getLayoutId() {
			return layoutId;
		}

	}

}
