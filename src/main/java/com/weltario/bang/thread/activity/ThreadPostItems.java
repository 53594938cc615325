/*
 * Turns a loaded thread page into a flat list of display rows, one row per post header, message
 * part, footer and extra block, and binds each row to an Android view. The buildItems methods walk
 * the posts in order and produce typed items; BaseViewHolder2.create picks a layout and view
 * holder from each item's type. Each view holder owns a FloorPresenter; bind stores the item on
 * the presenter and calls back into the holder's matching bind method. Clicks flow the other way,
 * from holder to presenter, which casts the item it last stored to the type it expects.
 */
package com.weltario.bang.thread.activity;

import rx.schedulers.Schedulers;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.LabelGroupManager;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.LabelGroupDetailActivity;
import com.weltario.bang.component.LegacyComponents;
import com.weltario.bang.model.Auths;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.ThreadContentParser;
import com.weltario.bang.thread.adapter.RelatedThreadAdapter;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ImageUrlHelper;
import com.weltario.bang.util.TimeUtils;
import com.weltario.bang.widget.BangListView;
import com.weltario.bang.widget.PatchedTextView;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Holder for the row model types, their factory methods and the view and presenter classes that
 * display them.
 */
public class ThreadPostItems {

    /**
     * Row kinds; each constant pairs a string key with the layout that BaseViewHolder2.create
     * inflates for rows of that kind.
     */
    public enum ThreadItemType {

        /**
         * UNKNOWN has an empty key and reuses the plain text layout, which create also uses as the
         * fallback for types it has no holder for.
         */
        UNKNOWN("", R.layout.item_recycler_view_text),
        ACTIVITY("activity", R.layout.list_item_thread_activity_type) ,
        HEADER("header", R.layout.layout_post_floor_header),
        TEXT("text", R.layout.item_recycler_view_text),
        QUOTE("quote", R.layout.list_post_item_quote),
        IMAGE("img", R.layout.list_post_item_image),
        BROWSER("browser", R.layout.list_post_item_browser),
        FILE("file", R.layout.list_post_item_file),
        DETAIL_BUTTON("detail_button" ,R.layout.list_post_item_detail_button),
        FOOTER("footer", R.layout.list_post_item_footer),
        VCARD("vcard", R.layout.list_post_item_vcard),
        POLL("poll", R.layout.list_post_listview_vote),
        RELATED_THREAD("related_thread", R.layout.list_post_item_related_thread); ;

        private final String value;
        private final int    layoutId;
        /**
         * Filled once by the static block below with each constant keyed by its string value, so
         * the empty key maps to UNKNOWN.
         */
        private static final Map<String, ThreadItemType> typeMap = new HashMap<String, ThreadItemType>();

        ThreadItemType(String value, int layoutId) {
            this.value = value;
            this.layoutId = layoutId;
        }

        /**
         * Returns the string key, which is also the key used in typeMap.
         */
        @Override
        public String toString() {
            return value;
        }

        public int getLayoutId() {
            return layoutId;
        }

        static {
            ThreadItemType[] types = ThreadItemType.values();
            for (ThreadItemType type : types) {
                typeMap.put(type.toString(), type);
            }
        }
    }

    /**
     * Base row model; subclasses set only the fields their type needs, so fields such as postId or
     * content may stay 0 or null.
     */
    public static class ThreadItem {

        public ThreadItemType type;
        public long           forumId;
        public long           threadId;
        public long           postId;
        public long           authorId;
        public int            floor;
        public String         subject;
        public String         content;

        /**
         * Package-private, so rows are normally made through the subclasses' factory methods.
         */
        ThreadItem(long threadId, ThreadItemType type, int floor) {
            this.threadId = threadId;
            this.type = type;
            this.floor = floor;
        }

        ThreadItem(long threadId, String subject, ThreadItemType type, int floor) {
            this(threadId, type, floor);
            this.subject = subject;
        }
    }

    public static class TextItem extends ThreadItem {

        public TextItem(long threadId, String content, int floor) {
            super(threadId, ThreadItemType.TEXT, floor);
            this.content = content;
        }

        /**
         * Returns null when the post or its message list is null or empty; otherwise position must
         * be a valid index or get throws. The method can change the content of a later message in
         * the same post, so buildItems has to call it in message order.
         */
        public static TextItem createText(ThreadPost post, int position) {
            if (post == null || post.messageList == null || post.messageList.size() <= 0) {
                return null;
            }
            List<ThreadPost.Message> messageList = post.messageList;
            ThreadPost.Message message = messageList.get(position);
            TextItem item = new TextItem(post.threadId, message.content, post.floor);
            int size = messageList.size();
            if (!TextUtils.isEmpty(message.content)) {
                // An unclosed [jzburl] takes its closing part from the next text message
                int index = item.content.lastIndexOf("[jzburl]");
                // Only acts when the last opening tag comes after the last closing tag and there
                // is a later message to borrow from. With no closing tag lastIndexOf returns -1,
                // so any opening tag qualifies.
                if (index >= 0 && index > item.content.lastIndexOf("[/jzburl]") && position < size - 1) {
                    boolean isOver = false;
                    int i = position + 1;
                    // Skips non-text messages and stops at the first TEXT message, whether or not
                    // it holds a closing tag, so the search never goes past that message.
                    while (i < size && !isOver) {
                        ThreadPost.Message aMessage = messageList.get(i);
                        if (ThreadPost.ThreadMessageType.TEXT == ThreadPost.ThreadMessageType.getType(aMessage.type)) {
                            if (!TextUtils.isEmpty(aMessage.content)) {
                                int end = aMessage.content.indexOf("[/jzburl]");
                                if (end >= 0) {
                                    int len = "[/jzburl]".length();
                                    end += len;
                                    // Example: "see [jzburl]abc" followed by the text message
                                    // "def[/jzburl] rest" gives this row "see
                                    // [jzburl]abcdef[/jzburl]". The later message keeps " rest",
                                    // so the borrowed part is not rendered twice.
                                    item.content = item.content + aMessage.content.substring(0, end);
                                    aMessage.content = aMessage.content.substring(end);
                                }
                            }
                            isOver = true;
                        }
                        i++;
                    }
                }
            }
            return item;
        }
    }

    /**
     * Same text row with its type switched to QUOTE after the TEXT constructor runs, so it binds
     * with quote padding and a quote holder.
     */
    public static class QuoteItem extends TextItem {

        public QuoteItem(long threadId, String content, int floor) {
            super(threadId, content, floor);
            type = ThreadItemType.QUOTE;
        }

        /**
         * Mirrors createText but only borrows the closing part from the next QUOTE message, so
         * text and quote tags never join across the two types.
         */
        public static QuoteItem createQuote(ThreadPost post, int position) {
            if (post == null || post.messageList == null || post.messageList.size() <= 0) {
                return null;
            }
            List<ThreadPost.Message> messageList = post.messageList;
            ThreadPost.Message message = messageList.get(position);
            QuoteItem item = new QuoteItem(post.threadId, message.content, post.floor);
            int size = messageList.size();
            if (!TextUtils.isEmpty(message.content)) {
                // An unclosed [jzburl] takes its closing part from the next quote message
                int index = item.content.lastIndexOf("[jzburl]");
                if (index >= 0 && index > item.content.lastIndexOf("[/jzburl]") && position < size - 1) {
                    boolean isOver = false;
                    int i = position + 1;
                    while (i < size && !isOver) {
                        ThreadPost.Message aMessage = messageList.get(i);
                        if (ThreadPost.ThreadMessageType.QUOTE == ThreadPost.ThreadMessageType.getType(aMessage.type)) {
                            if (!TextUtils.isEmpty(aMessage.content)) {
                                int end = aMessage.content.indexOf("[/jzburl]");
                                if (end >= 0) {
                                    int len = "[/jzburl]".length();
                                    end += len;
                                    item.content = item.content + aMessage.content.substring(0, end);
                                    aMessage.content = aMessage.content.substring(end);
                                }
                            }
                            isOver = true;
                        }
                        i++;
                    }
                }
            }
            return item;
        }
    }

    /**
     * Image row; imageContent holds either a ready URL or, for numeric content, a URL built from
     * imageId.
     */
    public static class ImageItem extends ThreadItem {

        public int  width;
        public int  height;
        public long imageId;
        public String imageContent;
        public int    extra;
        public int    imageSize;
        public String imageName;

        ImageItem(long threadId, int floor) {
            super(threadId, ThreadItemType.IMAGE, floor);
        }

        /**
         * Returns the width to draw at, capped by screenWidth. A landscape image uses min(width,
         * screenWidth). A portrait image caps its height and scales the width by the same ratio.
         * Example with screenWidth 540: 800x600 gives 540; 300x600 gives min(600,540)=540, then
         * 540*300/600 = 270. A missing or zero size gives screenWidth.
         */
        public float scaledWidth(int screenWidth) {
            float scaledWidth = screenWidth;
            if (width <= 0 || height <= 0) {
                return scaledWidth;
            }
            if (width > height) {
                scaledWidth = Math.min(width, screenWidth);
            } else {
                scaledWidth = Math.min(height, screenWidth);
                scaledWidth = (scaledWidth * width) / height;
            }
            return scaledWidth;
        }

        /**
         * Copies name, size and dimensions from the message; returns null only for a null post or
         * message.
         */
        public static ImageItem create(ThreadPost post, ThreadPost.Message messageItem) {
            if (post == null || messageItem == null) {
                return null;
            }
            ImageItem item = new ImageItem(post.threadId, post.floor);
            item.imageContent = messageItem.content;
            item.imageName = messageItem.name;
            item.imageSize = messageItem.size;
            item.width = messageItem.width;
            item.height = messageItem.height;
            // A purely numeric content is an image id; build the image URL from it
            if (!TextUtils.isEmpty(item.imageContent) && item.imageContent.trim().matches("\\d+")) {
                item.imageId = Long.parseLong(messageItem.content);
                // This first URL uses the image's own width; FloorPresenter.bindImage rebuilds it
                // at a screen-based width when it binds the row.
                item.imageContent = ImageUrlHelper.formatRange(item.threadId, item.imageId, item.width);
            }
            return item;
        }
    }

    public static class FileItem extends ThreadItem {

        public String fileUrl;
        public String  fileName;
        public int     fileSize;
        public int     price;

        FileItem(long threadId, int floor) {
            super(threadId, ThreadItemType.FILE, floor);
        }

        /**
         * Returns the thread's page URL, which onFileClick opens in the in-app browser for files
         * with a positive price.
         */
        public String getSizeText() {
            return ApiUrls.threadPageUrl(threadId);

        }

        /**
         * Copies the post subject so the browser opened for a priced file can use it as its title.
         */
        public static FileItem create(ThreadPost post, ThreadPost.Message messageItem) {
            if (post == null || messageItem == null) {
                return null;
            }
            FileItem file = new FileItem(post.threadId, post.floor);
            file.fileUrl = messageItem.content;
            file.fileName = messageItem.name;
            file.fileSize = messageItem.size;
            file.price = messageItem.price;
            file.subject = post.subject;
            return file;
        }
    }

    public static class VCardItem extends ThreadItem {

        public ThreadPost.ThreadVerify verify;

        public VCardItem(long threadId, String subject, int floor) {
            super(threadId, subject, ThreadItemType.VCARD, floor);
        }

        /**
         * buildItems only calls this for floor 1 and only when verify.selfindex is a positive
         * number. authorId is copied so onUserClick and the avatar URL can use it.
         */
        public static VCardItem create(ThreadPost post) {
            if (post == null) {
                return null;
            }
            VCardItem vcard = new VCardItem(post.threadId, post.subject, post.floor);
            vcard.authorId = post.authorId;
            vcard.verify = post.verify;
            return vcard;
        }
    }

    public static class RelatedThreadItem extends ThreadItem {

        public ThreadPostResult.RelatedThreadData relatedData;

        RelatedThreadItem(long threadId, String subject, int floor) {
            super(threadId, subject, ThreadItemType.RELATED_THREAD, floor);
        }

        /**
         * Keeps the whole related-data block; buildItems passes it only when its list is non-null,
         * and bindRelatedThread reads both the list and the taggroup from it.
         */
        public static RelatedThreadItem create(ThreadPostResult.RelatedThreadData data, ThreadPost post) {
            if (post == null) {
                return null;
            }
            RelatedThreadItem item = new RelatedThreadItem(post.threadId, post.subject, post.floor);
            item.authorId = post.authorId;
            item.relatedData = data;
            return item;
        }
    }

    public static class FooterItem extends ThreadItem {

        /**
         * The three flags start at -1, which means unknown. Reply is offered only when all three
         * are 0 or more, so a footer built without auths never shows reply.
         */
        public int replyFlag = -1;
        public int readFlag  = -1;
        public int saidFlag  = -1;
        public String date;

        public FooterItem(long threadId, String subject, int floor) {
            super(threadId, subject, ThreadItemType.FOOTER, floor);
        }

        /**
         * post must be non-null, because unlike the other factories this one has no null check.
         * forumId and postId are copied here because onReportClick sends them with a report.
         */
        public static FooterItem create(ThreadPost post, Auths auths) {
            FooterItem item = new FooterItem(post.threadId,  post.subject, post.floor);
            item.forumId = post.forumId;
            item.postId = post.postId;
            item.date = TimeUtils.formatForumTime(post.dateline);
            item.replyFlag = post.ifreply;
            if (auths == null) {
                return item;
            }
            item.readFlag = auths.ifread;
            item.saidFlag = auths.ifsaid;
            return item;
        }
    }

    /**
     * data.result must be non-null. A null thread gives an empty list. Posts are expected in
     * ascending floor order, because the first post above maxFloor ends the whole loop. Each post
     * gives, in order: a header (except floor 1), its message rows, a footer and, for floor 1
     * only, an optional vcard and related block.
     */
    public static List<ThreadItem> buildItems(ThreadPostResult data, int minFloor, int maxFloor) {
        List<ThreadItem> itemList = new ArrayList<ThreadItem>();
        List<ThreadPost> postList = data.result.list;
        if (data.result.thread == null) {
            return itemList;
        }
        ThreadPostResult.ThreadActivityData activityData = data.result.threadActivityData;
        ThreadPostResult.ThreadPollData pollData = data.result.threadPollData;
        ThreadPostResult.RelatedThreadData relatedThreadData = data.result.relatedThreadData;
        for (ThreadPost aPostList : postList) {
            // A minFloor of 0 or less means no lower bound.
            if (minFloor > 0 && aPostList.floor < minFloor) {
                continue;
            }
            // The upper bound applies only when maxFloor is above minFloor, so the -1 from the
            // shorter overloads never stops the loop. Example: floors 1,2,3 with min 2 and max 2
            // skip floor 1, keep floor 2 and stop at floor 3.
            if (maxFloor > minFloor && aPostList.floor > maxFloor) {
                break;
            }
            // Floor 1 is the thread's opening post and gets no floor header row.
            if (aPostList.floor != 1) {
                ThreadPostViews.FloorHeader header = ThreadPostViews.FloorHeader.fromPost(aPostList);
                itemList.add(header);
            }
            // messageList must be non-null here. Because the loop only runs when the list has
            // items, createText and createQuote never return null from these calls.
            int size = aPostList.messageList.size();
            for (int j = 0; j < size; j++) {
                ThreadPost.Message message = aPostList.messageList.get(j);
                // getType returns null for a type string not in the enum map; it adds no row.
                ThreadPost.ThreadMessageType type = ThreadPost.ThreadMessageType.getType(message.type);
                // Only TEXT, QUOTE, FILE and IMAGE messages become rows; every other message type
                // is dropped.
                switch (type != null ? type : ThreadPost.ThreadMessageType.UNKNOWN) {
                    case TEXT:
                        TextItem text = TextItem.createText(aPostList, j);
                        itemList.add(text);
                        break;
                    case QUOTE:
                        QuoteItem quote = QuoteItem.createQuote(aPostList, j);
                        itemList.add(quote);
                        break;
                    case FILE:
                        FileItem file = FileItem.create(aPostList, message);
                        itemList.add(file);
                        break;
                    case IMAGE:
                        ImageItem imageItem = ImageItem.create(aPostList, message);
                        itemList.add(imageItem);
                        break;
                    default:
                        break;
                }
            }
            // Each kept post ends with a footer row carrying its date, reply flag and the
            // page-wide auths flags.
            FooterItem footer = FooterItem.create(aPostList, data.result.auths);
            itemList.add(footer);
            if (aPostList.floor == 1) {
                // verify must be non-null for floor 1. The vcard row is added only when selfindex
                // is all digits and above zero; "0", empty or non-numeric values skip it.
                String selfindex = aPostList.verify.selfindex;
                if (!TextUtils.isEmpty(selfindex) && selfindex.matches("\\d+") && Integer.parseInt(selfindex) > 0) {
                    VCardItem vcard = VCardItem.create(aPostList);
                    itemList.add(vcard);
                }
                // The related block goes right after the floor 1 rows, so it shows before any
                // reply floor.
                if (relatedThreadData!= null && relatedThreadData.list != null) {
                    RelatedThreadItem relatedItem = RelatedThreadItem.create(relatedThreadData, aPostList);
                    itemList.add(relatedItem);
                }
            }
        }
        return itemList;
    }

    /**
     * From minFloor to the last post, with no upper bound.
     */
    public static List<ThreadItem> buildItems(ThreadPostResult data, int minFloor) {
        return buildItems(data, minFloor, -1);
    }

    /**
     * Every post from floor 1 up; floors below 1 are skipped.
     */
    public static List<ThreadItem> buildItems(ThreadPostResult data) {
        return buildItems(data, 1, -1);
    }

    /**
     * Callbacks from a row's views to its presenter. bind must come first, because the click
     * handlers read the item stored by bind.
     */
    public interface FloorActions extends LegacyComponents.LegacyLifecycle {

        public void bind(ThreadItem item, TextSizeItem textSize);

        public void onReportClick();

        public void onUserClick();

        public void onFileClick();

        public void onHotThreadClick(int position);

        public void onReplyClick();

        public void onRelatedItemClick(AdapterView<?> parent, View view, int position, long id);

        public void onRelatedLabelClick();
    }

    /**
     * Operations a presenter calls on a row's view. BaseViewHolder2 gives no-op versions, so each
     * holder overrides only what its layout shows.
     */
    public interface FloorView extends LegacyComponents.LegacyDataView<FloorActions> {

        public View getView();

        public void setPraiseVisible(boolean visible);

        public void bindText(ThreadContentParser parser, int backgroundColor, int textSize, String content);

        public void bindImage(String url, DisplayImageOptions options);

        public void bindFile(String fileName, String fileSize, String extension);

        public void bindVCard(String url, ThreadPost.ThreadVerify verify, DisplayImageOptions options);

        public void bindRelated(ListAdapter adapter, String label);

        public void bindFooter(String date, boolean replyEnable);

        public void setPadding(int left, int top, int right, int bottom);
    }

    /**
     * One presenter per view holder. It keeps the last bound item and text size, turns them into
     * padding and bind calls on typedView, and handles that row's clicks.
     */
    public static class FloorPresenter<E extends FloorView> extends
            LegacyComponents.LegacyTypedPresenter<FloorView> implements FloorActions {

        /**
         * Set by bind and read by bindText for the content text size.
         */
        private TextSizeItem         textSize;
        private ThreadItem           item;
        private ThreadContentParser  threadHelper;
        private DisplayImageOptions  imageOptions;
        private DisplayImageOptions  avatarOptions;
        /**
         * Created on first bind of a related row and reused afterwards, so RelatedThreadViewHolder
         * can skip resetting its list adapter.
         */
        private RelatedThreadAdapter relatedAdapter;

        private LabelGroupManager appComponent;
        private int               paddingLeft;
        private int               padding10;
        private int               padding15;
        /**
         * Half the screen width in pixels, used as the cap when bindImage builds image URLs.
         */
        private int               halfScreenWidth;
        private int               avatarSize;


        public FloorPresenter(BaseActivity activity, E view) {
            super(activity, view);
            // The constructor calls onDestroyView so that dimensions, parser, display options and
            // the label group manager are all loaded before the first bind.
            onDestroyView();
        }

        @Override
        protected void onDestroyView() {
            // Loads every resource-derived field. Running it again reloads the same values and
            // replaces the parser.
            Resources res = activity.getResources();
            paddingLeft = res.getDimensionPixelSize(R.dimen.thread_floor_item_padding_left);
            padding10 = res.getDimensionPixelSize(R.dimen.thread_floor_item_padding_10);
            padding15 = res.getDimensionPixelSize(R.dimen.thread_floor_item_padding_15);
            threadHelper = new ThreadContentParser();
            halfScreenWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
            imageOptions = activity.buildDisplayOptions(R.drawable.bang_icon_default_image,
                    R.drawable.bang_icon_default_image_crack, R.drawable.bang_icon_default_image_crack).build();

            avatarSize = activity.getResources().getDimensionPixelSize(R.dimen.thread_floor_avatar);
            avatarOptions = activity.buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                    R.drawable.icon_avatar_default_circle, avatarSize, avatarSize).build();

            appComponent = BangApplication.getInstance().getLabelGroupManager();
        }

        /**
         * Stores the item and size, then dispatches on type. HEADER and the types buildItems never
         * creates fall to the default and bind nothing here.
         */
        @Override
        public void bind(ThreadItem item, TextSizeItem textSize) {
            this.item = item;
            this.textSize = textSize;
            switch (item.type) {
                case IMAGE:
                    bindImage();
                    break;
                case TEXT:
                case QUOTE:
                    bindText();
                    break;
                case FILE:
                    bindFile();
                    break;
                case VCARD:
                    bindVCard();
                    break;
                case RELATED_THREAD:
                    bindRelatedThread();
                    break;
                case FOOTER:
                    bindFooter();
                    break;
                default:
            }
        }


        private void bindFooter() {
            // Reply floors use the wider left padding so their rows line up under the floor
            // header; floor 1 uses padding10 on both sides. Only floor 1's footer shows the praise
            // block.
            if (item.floor > 1) {
                typedView.setPadding(paddingLeft, 0, padding10, padding15);
                typedView.setPraiseVisible(false);

            } else {
                typedView.setPadding(padding10, 0, padding10, padding15);
                typedView.setPraiseVisible(true);
            }
            String date = ((FooterItem) item).date;
            // Same three-flag test as onReplyClick. Example: a footer built with null auths keeps
            // readFlag -1, so reply stays hidden.
            boolean replyEnable = ((FooterItem) item).readFlag >= 0 && ((FooterItem) item).saidFlag >= 0 && ((FooterItem) item).replyFlag >= 0;
            typedView.bindFooter(date, replyEnable);
        }

        private void bindRelatedThread() {
            RelatedThreadItem item = (RelatedThreadItem) this.item;
            if (relatedAdapter == null) {
                relatedAdapter = new RelatedThreadAdapter(activity);
            }
            // The shared adapter gets this item's list each time, so rebinding with new data
            // refreshes the same list.
            relatedAdapter.setThreads(item.relatedData.list);
            String label = null;
            // The more-label text is only built for a tag group with a positive id. A null label
            // makes the view hide the label, which also keeps onRelatedLabelClick from running
            // without a tag group.
            if (item.relatedData.taggroup != null && item.relatedData.taggroup.gid > 0) {
                label = activity.getString(R.string.view_more_related_label_thread, item.relatedData.taggroup.name);
            }
            typedView.bindRelated(relatedAdapter, label);
        }

        private void bindVCard() {
            VCardItem vcard = (VCardItem) item;
            // Requests the author's avatar scaled to the avatar dimension that also sizes
            // avatarOptions.
            String url = ApiUrls.scaledAvatarUrl(vcard.authorId, avatarSize);
            typedView.bindVCard(url, ((VCardItem) item).verify, avatarOptions);
        }

        @Override
        public void onUserClick() {
            BangActions.openPersonalHome(activity, item.authorId);
        }

        @Override
        public void onFileClick() {
            // Only reachable on a FILE row, since FileViewHolder is the only caller.
            FileItem file = (FileItem) item;
            // A priced file opens the thread page in the in-app browser instead of linking to the
            // file. A free file is handed to any app that can view the built URL.
            if (file.price > 0) {
                new BrowserActivity.BrowserIntentBuilder(activity, file.getSizeText()).setTitle(file.subject)
                        .setGaShareLabel("share-帖子-" + file.threadId)
                        .start();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://files.example/forum/" + file.fileUrl));
                activity.startActivity(intent);
            }
        }

        @Override
        public void onHotThreadClick(int position) {
            VCardItem vcard = (VCardItem) item;
            // Guards position against the hot-thread list size. The tid string must parse as a
            // long, or Long.parseLong throws.
            if (vcard.verify.hot_thread == null || vcard.verify.hot_thread.size() <= position) {
                return;
            }
            new ThreadActivity.ThreadIntentBuilder(activity, Long.parseLong(vcard.verify.hot_thread.get(position).tid)).start();
        }

        @Override
        public void onReplyClick() {
            FooterItem item = (FooterItem) this.item;
            // Uses the same three-flag test as bindFooter. Inside it, only guest users are acted
            // on, with a no-login dialog; other users get no action from this method.
            boolean replyEnable = item.saidFlag >= 0 && item.replyFlag >= 0 && item.readFlag >= 0;
            if (replyEnable) {
                if (AppPreferences.getInstance(activity).isYoukeUser()) {
                    DialogUtils.showNoLoginDialog(activity, getText(R.string.info_see_user_no_login));
                }
            }
        }

        private void bindImage() {
            // Floor-based padding matches bindFooter so image rows line up with the rest of the
            // floor.
            if (item.floor > 1) {
                typedView.setPadding(paddingLeft, 0, padding10, padding15);
            } else {
                typedView.setPadding(padding10, 0, padding10, padding15);
            }
            ImageItem image = (ImageItem) item;
            String url = image.imageContent;
            // For id-based images the URL is rebuilt with the width from
            // scaledWidth(halfScreenWidth). Example: 800x600 on a 1080-pixel screen asks for width
            // 540, not the 800 used by create.
            if (image.imageId > 0) {
                url = ImageUrlHelper.formatRange(image.threadId, image.imageId, (int) image.scaledWidth(halfScreenWidth));
            }
            typedView.bindImage(url, imageOptions);
        }

        /**
         * content must be non-null, because replaceAll is called on it.
         */
        private void bindText() {
            if (item.type == ThreadItemType.TEXT) {
                if (item.floor > 1) {
                    // Text and quote rows in reply floors shift left by different amounts from
                    // paddingLeft; quotes also get a full padding10 bottom instead of half.
                    typedView.setPadding(paddingLeft - 2, 0, padding10, padding10 / 2);
                } else {
                    typedView.setPadding(padding10, 0, padding10, padding10 / 2);
                }
            } else if (item.type == ThreadItemType.QUOTE) {
                if (item.floor > 1) {
                    typedView.setPadding(paddingLeft - 10, 0, padding10, padding10);
                } else {
                    typedView.setPadding(padding10, 0, padding10, padding10);
                }
            }
            // Runs of three or more CRLF collapse to two. Then runs of two or more bare LF
            // collapse to one: "a\n\n\nb" becomes "a\nb", while "\r\n\r\n" has no adjacent LFs and
            // stays. The result is written back into the item, so binding the same item again
            // changes nothing.
            item.content = item.content.replaceAll("(\\r\\n){3,}", "\r\n\r\n");
            item.content = item.content.replaceAll("\\n{2,}", "\n");
            // Passes a color resource id, which the holder resolves; the text size comes from the
            // size stored by bind.
            typedView.bindText(threadHelper, android.R.color.transparent, textSize.threadContentTextSize, item.content);
        }

        private void bindFile() {
            if (item.floor > 1) {
                typedView.setPadding(paddingLeft, padding10, padding10, padding10);
            } else {
                typedView.setPadding(padding10, padding10, padding10, padding10);
            }
            FileItem file = (FileItem) item;
            // fileName must be non-null. The extension is the part after the last dot, in lower
            // case. Example: "Report.Final.PDF" gives "pdf". A name with no dot, or ending in a
            // dot, gives "", which setIcon maps to the default icon.
            String[] fileArray = file.fileName.split("\\.");
            String fileExt = "";
            if (fileArray.length > 1) {
                fileExt = fileArray[fileArray.length - 1].toLowerCase(Locale.ROOT);
            }
            typedView.bindFile(file.fileName, CommonUtil.formatFileSize(file.fileSize, false), fileExt);
        }

        @Override
        public void onReportClick() {
            // The dialog lists the report reasons from resources with the first preselected. The
            // chosen reason's text is what gets sent.
            final String[] items = activity.getResources().getStringArray(R.array.report_thread_floor);
            String title = getFormattedText(R.string.report_pattern, item.subject);
            DialogUtils.showSingleChoiceDialog(activity, title, items, 0, new MaterialDialog.ListCallbackSingleChoice() {

                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // The report request runs on the io scheduler and its result is delivered on
                    // the main thread, so the toasts are shown from the UI thread. Success is
                    // judged by onNext firing and failure by onError.
                    BangApplication.getInstance().getInteractors().threadApi
                            .reportThread2(item.forumId, item.threadId, item.postId, items[which])
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new rx.Subscriber<Object>() {
                                @Override
                                public void onNext(Object result) {
                                    activity.showToast("提交成功", android.widget.Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    activity.showToast("提交失败", android.widget.Toast.LENGTH_SHORT);
                                }
                            });
                    // Returning true lets the dialog accept the selection.
                    return true;
                }
            });
        }

        @Override
        public void onRelatedItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks that arrive before any related row was bound are ignored.
            if (relatedAdapter == null) {
                return;
            }
            ThreadPostResult.RelatedThreadItem related = relatedAdapter.getRelatedItem(position);
            if (related == null) {
                return;
            }
            // related.type is used as an index into the enum constants, so it must be in range.
            // Only THREAD entries are tracked and opened; other types do nothing.
            ThreadPostResult.RelatedThreadType type = ThreadPostResult.RelatedThreadType.values()[related.type];
            switch (type) {
                case THREAD:
                    activity.trackEvent("content", "帖子-相关帖", "帖子-相关帖-" + related.tid);
                    new ThreadActivity.ThreadIntentBuilder(activity, related.tid).start();
                    break;
                default:
            }
        }

        @Override
        public void onRelatedLabelClick() {
            RelatedThreadItem item = (RelatedThreadItem) this.item;
            // Only reachable through the more label, which bindRelated shows only for a tag group
            // with a positive id, so taggroup is non-null here.
            activity.trackEvent("content", "帖子-相关帖宝典", "帖子-相关帖宝典-" + item.relatedData.taggroup.gid);
            new LabelGroupDetailActivity.LabelGroupIntentBuilder(activity, appComponent.getSubscribedGroups(),
                    appComponent.getGroupById(item.relatedData.taggroup.gid)).start();
        }
    }

    /**
     * Quote rows reuse the text holder's rendering but take the content view from the quote id.
     * initViews does not call super, and the base initViews is empty.
     */
    public static class QuoteViewHolder extends TextViewHolder {

        public QuoteViewHolder(BaseActivity activity, View base) {
            super(activity, base);
        }

        @Override
        public void initViews() {
            contentView = (PatchedTextView) findView(R.id.quote);
        }

        @Override
        public void bindText(ThreadContentParser parser, int backgroundColor, int textSize, String content) {
            super.bindText(parser, backgroundColor, textSize, content);
        }
    }

    /**
     * Renders text and quote rows through ThreadContentParser into a PatchedTextView.
     */
    public static class TextViewHolder extends BaseViewHolder2 {

        public PatchedTextView contentView;

        public TextViewHolder(BaseActivity activity, View base) {
            super(activity, base);
        }

        @Override
        public void initViews() {
            super.initViews();
            contentView = (PatchedTextView) findView(R.id.content);
        }

        @Override
        public void bindText(ThreadContentParser parser, int backgroundColor, int textSize, String content) {
            // backgroundColor is a color resource id, not a color value, and is resolved here.
            rootView.setBackgroundColor(activity.getResources().getColor(backgroundColor));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // If the parser throws JSONException, the raw content is shown as plain text instead
            // of leaving the view unchanged.
            try {
                parser.render(activity, contentView, content);
            } catch (JSONException e) {
                e.printStackTrace();
                contentView.setText(content);
            }
        }
    }

    public static class ImageViewHolder extends BaseViewHolder2 {

        public ImageView imageView;

        public ImageViewHolder(BaseActivity activity, View base) {
            super(activity, base);
        }

        @Override
        public void initViews() {
            super.initViews();
            imageView = (ImageView) findView(R.id.image);
        }

        @Override
        public void bindImage(String url, DisplayImageOptions options) {
            // ImageLoader loads into the view asynchronously, using the placeholder and failure
            // drawables from the options.
            ImageLoader.getInstance().displayImage(url, imageView, options);
        }
    }

    /**
     * File row showing name, size and a type icon. A tap anywhere on the wrapper goes to the
     * presenter's onFileClick.
     */
    public static class FileViewHolder extends BaseViewHolder2 implements View.OnClickListener {

        public TextView  titleView;
        public TextView  textView;
        public ImageView downloadIcon;
        public View      wrapper;

        /**
         * Static and shared by all file holders. Extensions are keyed in lower case, with
         * "default" as the fallback entry.
         */
        public static HashMap<String, Integer> iconMap = new HashMap<String, Integer>();

        static {
            iconMap.put("doc", R.drawable.bang_attach_word);
            iconMap.put("docx", R.drawable.bang_attach_word);
            iconMap.put("ppt", R.drawable.bang_attach_ppt);
            iconMap.put("pptx", R.drawable.bang_attach_ppt);
            iconMap.put("pdf", R.drawable.bang_attach_pdf);
            iconMap.put("default", R.drawable.bang_attach_default);
            iconMap.put("xls", R.drawable.bang_attach_excel);
            iconMap.put("xlsx", R.drawable.bang_attach_excel);
        }

        public FileViewHolder(BaseActivity activity, View base) {
            super(activity, base);
        }

        @Override
        public void initViews() {
            super.initViews();
            titleView = (TextView) findView(R.id.title);
            textView = (TextView) findView(R.id.text);
            downloadIcon = (ImageView) findView(R.id.download);
            // Click handling is set on the wrapper view, which also carries the icon as its
            // background.
            wrapper = findView(R.id.wraper);
            wrapper.setOnClickListener(this);
        }

        public void setIcon(String ext) {
            // The lookup is case sensitive, so bindFile passes the extension in lower case.
            if (iconMap.containsKey(ext)) {
                wrapper.setBackgroundResource(iconMap.get(ext));
            } else {
                wrapper.setBackgroundResource(iconMap.get("default"));
            }
        }

        @Override
        public void bindFile(String filename, String filesize, String ext) {
            titleView.setText(filename);
            textView.setText(filesize);
            setIcon(ext);
        }

        @Override
        public void onClick(View v) {
            presenter.onFileClick();
        }
    }

    /**
     * Author card shown under floor 1: avatar, name, intro, type icon and up to two hot threads.
     * Avatar and name clicks open the author's page; title clicks open the matching hot thread.
     */
    public static class VCardViewHolder extends BaseViewHolder2 implements View.OnClickListener {

        public ImageView       avatarView;
        public TextView        nameView;
        public TextView        introView;
        public ImageView       typeIcon;
        public RelativeLayout  hotLayout;
        public ImageView       hotCover1;
        public ImageView       hotCover2;
        public TextView        hotTitle1;
        public TextView        hotTitle2;

        public VCardViewHolder(BaseActivity activity, View base) {
            super(activity, base);
        }

        @Override
        public void initViews() {
            super.initViews();
            avatarView = (ImageView) findView(R.id.vcard_avatar);
            nameView = (TextView) findView(R.id.vcard_name);
            introView = (TextView) findView(R.id.vcard_intro);
            typeIcon = (ImageView) findView(R.id.vcard_type_icon);
            hotLayout = (RelativeLayout)findView(R.id.layout_hot);
            hotCover1 = (ImageView) findView(R.id.hot_thread_p1);
            hotCover2 = (ImageView) findView(R.id.hot_thread_p2);
            hotTitle1 = (TextView) findView(R.id.hot_thread_title1);
            hotTitle2 = (TextView) findView(R.id.hot_thread_title2);
            avatarView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            hotTitle1.setOnClickListener(this);
            hotTitle2.setOnClickListener(this);
        }

        @Override
        public void bindVCard(String url, ThreadPost.ThreadVerify verify, DisplayImageOptions options) {
            ImageLoader.getInstance().displayImage(url, avatarView, options);
            nameView.setText(verify.rname);
            introView.setText(activity.getString(R.string.thread_very_user_info, verify.intro));
            int iconId = 0;
            // verify.selfindex must be non-null, because a switch on a null string throws. Values
            // other than "1", "2" or "3" leave iconId at 0.
            switch (verify.selfindex) {
                case "1":
                    iconId = R.drawable.bang_icon_vcard_zhikang;
                    break;
                case "2":
                    iconId = R.drawable.bang_icon_vcard_wangxiao;
                    break;
                case "3":
                    iconId = R.drawable.bang_icon_vcard_peiyou;
                    break;
            }
            typeIcon.setImageResource(iconId);
            List<ThreadPost.vCardHot> hot = verify.hot_thread;
            // The hot block shows only for a non-empty list. The second cover and title are shown
            // only when there are at least two entries, so the second title is never tapped for a
            // missing index.
            if(hot != null && hot.size() > 0){
                hotLayout.setVisibility(View.VISIBLE);
                hotTitle1.setText(hot.get(0).subject);
                if(hot.size() > 1){
                    hotTitle2.setText(hot.get(1).subject);
                    hotCover2.setVisibility(View.VISIBLE);
                    hotTitle2.setVisibility(View.VISIBLE);
                }else {
                    hotCover2.setVisibility(View.GONE);
                    hotTitle2.setVisibility(View.GONE);
                }
            }else {
                hotLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Title clicks pass fixed positions 0 and 1, which onHotThreadClick checks against the
            // list size.
            switch (v.getId()) {
                case R.id.vcard_avatar:
                case R.id.vcard_name:
                    presenter.onUserClick();
                    break;
                case R.id.hot_thread_title1:
                    presenter.onHotThreadClick(0);
                    break;
                case R.id.hot_thread_title2:
                    presenter.onHotThreadClick(1);
                    break;
            }
        }
    }

    /**
     * Related threads list with an optional more-label link. Item clicks and label clicks both go
     * to the presenter.
     */
    public static class RelatedThreadViewHolder extends BaseViewHolder2 implements View.OnClickListener,
            AdapterView.OnItemClickListener {

        public BangListView listView;
        public TextView     moreLabel;
        public View         labelDivider;
        public View         emptyView;

        public RelatedThreadViewHolder(BaseActivity activity, View base) {
            super(activity, base);
        }

        @Override
        public void initViews() {
            super.initViews();
            listView = (BangListView) findView(android.R.id.list);
            moreLabel = (TextView) findView(R.id.more_related_label_thread);
            labelDivider = findView(R.id.more_related_label_thread_divider);
            emptyView = findView(R.id.empty_related_label_view);
            listView.setOnItemClickListener(this);
            moreLabel.setOnClickListener(this);
        }

        @Override
        public void bindRelated(ListAdapter adapter, String label) {
            // The adapter is only replaced when it is a different instance, so rebinding with the
            // presenter's reused adapter keeps the list's current adapter.
            if (listView.getAdapter() != adapter) {
                this.listView.setAdapter(adapter);
            }
            if (TextUtils.isEmpty(label)) {
                moreLabel.setVisibility(View.GONE);
                labelDivider.setVisibility(View.GONE);
            } else {
                moreLabel.setText(label);
                moreLabel.setVisibility(View.VISIBLE);
                labelDivider.setVisibility(View.VISIBLE);
            }
            // emptyView is shown exactly when the label is hidden, so the row keeps some content
            // below the list in either case.
            if (moreLabel.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.onRelatedItemClick(parent, view, position, id);
        }

        @Override
        public void onClick(View v) {
            presenter.onRelatedLabelClick();
        }
    }

    public static class FooterViewHolder extends BaseViewHolder2 implements View.OnClickListener {

        public TextView  timeView;
        public TextView  replyView;
        public TextView  praiseView;
        public LinearLayout praiseLayout;
        public View      reportView;
        public ImageView praiseImage;

        public FooterViewHolder(BaseActivity activity, View base) {
            super(activity, base);
        }

        @Override
        public void initViews() {
            super.initViews();
            timeView = (TextView) findView(R.id.time);
            replyView = (TextView) findView(R.id.reply);
            praiseView = (TextView) findView(R.id.tv_praise);
            reportView = findView(R.id.report);
            praiseImage = (ImageView) findView(R.id.image_praise);
            praiseLayout = (LinearLayout) findView(R.id.praiseLayout);
            replyView.setOnClickListener(this);
            reportView.setOnClickListener(this);
        }

        @Override
        public void bindFooter(String date, boolean replyEnable) {
            timeView.setText(date);
            // INVISIBLE rather than GONE keeps the reply slot's space, so the time and report
            // views do not shift between floors.
            replyView.setVisibility(replyEnable? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void setPraiseVisible(boolean visible) {
            praiseLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    /**
     * Base view for every row. It gives a no-op for each FloorView bind method except setPadding,
     * and creates its own presenter bound to itself.
     */
    public static class BaseViewHolder2 extends LegacyComponents.LegacyView implements FloorView {

        public FloorActions presenter;

        @Override
        public FloorActions getData() {
            // The data a LegacyView exposes is its presenter.
            return getPresenter();
        }

        public BaseViewHolder2(BaseActivity activity, View base) {
            super(activity, base);
            // Each holder gets a fresh presenter, so the presenter's fields, including the related
            // adapter, belong to this one row view.
            this.presenter = new FloorPresenter<BaseViewHolder2>(activity, this);
        }

        @Override
        public void initViews() {

        }

        @Override
        public View getView() {
            return rootView;
        }

        public FloorActions getPresenter() {
            return presenter;
        }

        @Override
        public void setPraiseVisible(boolean visible) {
        }

        @Override
        public void bindText(ThreadContentParser parser, int backgroundColor, int textSize, String content) {
        }

        @Override
        public void bindImage(String url, DisplayImageOptions options) {
        }

        @Override
        public void bindFile(String filename, String filesize, String ext) {
        }

        @Override
        public void bindVCard(String url, ThreadPost.ThreadVerify verify, DisplayImageOptions options) {
        }

        @Override
        public void bindRelated(ListAdapter adapter, String label) {
        }

        @Override
        public void bindFooter(String date, boolean replyEnable) {
        }

        @Override
        public void setPadding(int left, int top, int right, int bottom) {
            // Padding goes on the inflated root, which is the same view getView returns.
            rootView.setPadding(left, top, right, bottom);
        }

        /**
         * Inflates the layout tied to the item's type, then picks the holder class. HEADER uses
         * the floor holder from ThreadPostViews.
         */
        public static FloorView create(BaseActivity base, ThreadItem item) {
            FloorView viewHolder = null;
            View rootView = View.inflate(base, item.type.getLayoutId(), null);
            switch (item.type) {
                case HEADER:
                    viewHolder = new ThreadPostViews.FloorViewHolder(base, rootView);
                    break;
                case TEXT:
                    viewHolder = new TextViewHolder(base, rootView);
                    break;
                case QUOTE:
                    viewHolder = new QuoteViewHolder(base, rootView);
                    break;
                case IMAGE:
                    viewHolder = new ImageViewHolder(base, rootView);
                    break;
                case FILE:
                    viewHolder = new FileViewHolder(base, rootView);
                    break;
                case VCARD:
                    viewHolder = new VCardViewHolder(base, rootView);
                    break;
                case RELATED_THREAD:
                    viewHolder = new RelatedThreadViewHolder(base, rootView);
                    break;
                case FOOTER:
                    viewHolder = new FooterViewHolder(base, rootView);
                    break;
                default:
                    // Types with no holder here are re-inflated with the UNKNOWN layout and given
                    // the base holder, whose bind methods draw nothing.
                    rootView = View.inflate(base, ThreadItemType.UNKNOWN.getLayoutId(), null);
                    viewHolder = new BaseViewHolder2(base, rootView);
            }
            return viewHolder;
        }
    }
}
