/*
 * Feeds a list view with the rows of one forum thread page. Each row is a typed post item, and the
 * type's ordinal picks both its layout and its holder class. getView inflates or reuses a row,
 * then hands it to a bind method for that type. The bind methods fill views, set padding by floor
 * and wire clicks that open other screens or call the thread API through RxJava, with results
 * handled on the main thread. Adapter state is shared across rows: the floor-1 author id, the
 * paging flags and image options built on first use. So the creator badge on later floors depends
 * on the floor-1 header having been bound first.
 */
package com.weltario.bang.thread.adapter;

import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.weltario.bang.BangApplication;
import com.weltario.bang.LabelGroupManager;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.app.GroupInfoActivity;
import com.weltario.bang.app.LabelGroupDetailActivity;
import com.weltario.bang.home.cards.ThreadAdvertSection;
import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.model.Auths;
import com.weltario.bang.model.Result;
import com.weltario.bang.model.TextSizeItem;
import com.weltario.bang.model.UserItem;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.TargetSchoolActivity;
import com.weltario.bang.thread.ThreadContentParser;
import com.weltario.bang.thread.CreateThreadActivity;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.BangActions;
import com.weltario.bang.util.CommonUiUtil;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.ImageUrlHelper;
import com.weltario.bang.util.TimeUtils;
import com.weltario.bang.util.ViewBadgeHelper;
import com.weltario.bang.widget.BangListView;
import com.weltario.bang.widget.MyListView;
import com.weltario.bang.widget.PatchedTextView;
import com.weltario.bang.widget.VoteProgressView;
import com.zentania.android.pojo.Advertise;
import com.zentania.android.thread.card.ThreadData;
import com.zentania.android.thread.pojo.ResultSchoolCard;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evnera.develop.log.Logger;
import com.evnera.develop.net.PlayerControl;
import com.evnera.develop.view.RatingBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 帖子列表Adapter
 */
public class ThreadPostAdapter extends BaseAdapter implements ParamKeys {

    /**
     * Host screen for every bind. It supplies resources, image option builders, event tracking,
     * the reply entry point and the full-screen image viewer.
     */
    private ThreadActivity threadActivity;
    /**
     * Read only by bindDetailButton. The detail button appears on floor 1 only when this is above
     * zero, so it stays hidden until setPageNumber passes a positive value.
     */
    private int pageNumber;
    /**
     * Author id of floor 1, recorded when that header is bound. It starts at -1, and bindHeader
     * checks it is above zero, so no later floor shows the creator badge until a floor-1 header
     * has been bound.
     */
    private long landlordId = -1L;
    /**
     * When false, a reply tap in the footer unlocks the list through setListLocked(false) instead
     * of opening the reply box.
     */
    private boolean canReply = true;
    private boolean isFetching;

    /**
     * Permission flags for the current viewer. While null, footers always show the reply button.
     * Once set, a negative ifread or ifsaid hides it on every footer.
     */
    private Auths auths;

    /**
     * Integer half of the default display width in pixels, e.g. 1080 gives 540. The constructor
     * caches it in halfScreenWidth, which caps the longer side of inline images.
     */
    public int getHalfScreenWidth() {
        int width = threadActivity.getWindowManager().getDefaultDisplay().getWidth();
        return width / 2;
    }

    /**
     * Renders post text and quotes into a text view, with emoji. It can throw JSONException, which
     * the text and quote binders catch and print, leaving the view as it was.
     */
    private ThreadContentParser richTextRenderer;

    /**
     * Caller-supplied options, used for activity images and passed to the nested adapters that
     * hot-comment rows create.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Built on the first image row and reused by every later one.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Full-size viewer options: no memory cache but a disk cache, because the completion callback
     * reads the downloaded file back from the disk cache.
     */
    private DisplayImageOptions fullImageOptions;
    private DisplayImageOptions avatarOptions;
    /**
     * Shared by the school-info and school-card rows and built by whichever of them binds first.
     */
    private DisplayImageOptions schoolAvatarOptions;

    /**
     * Square decode target, contentWidth on each side, for activity banner images.
     */
    private ImageSize activityImageSize;
    /**
     * Screen width minus 40dp in pixels, set in the constructor. It is the width activity images
     * are requested and scaled to.
     */
    private int contentWidth;

    /**
     * Activity button colours: red when the user can cancel a sign-up, gray once the activity has
     * ended, blue otherwise.
     */
    private int redColor;
    private int blueColor;
    private int grayColor;

    /**
     * Index 0 is the praised icon and index 1 the unpraised one. Every praise update picks by that
     * rule.
     */
    private static int[] praiseDrawables = {R.drawable.ic_praise_blue_pressed,
            R.drawable.ic_praise_blue_normal};
    /**
     * Formats for the like and unlike tracking labels. Index 0 takes the thread id for floor 1 or
     * lower, index 1 the post id for replies, e.g. post 912 gives "reply_912".
     */
    private static final String[] cacheKeyFormats = {"thread_%s", "reply_%s"};

    /**
     * Pixel paddings converted from dp once. leftPadding (47dp) indents the content of floors
     * above 1, smallPadding (10dp) is used on the other sides and for floor 1.
     */
    private int leftPadding;
    private int smallPadding;
    private int bottomPadding;

    /**
     * Backing list of rows. A position indexes it directly, and getPostItems hands out this live
     * list, so outside edits need notifyDataSetChanged before the list reads them.
     */
    private List<ThreadPost.BasePostItem> postItems = new ArrayList<>();

    /**
     * Scratch flag overwritten by every bindPraiseButton call and praise tap. The network
     * callbacks use their own captured copy, praisedNow, rather than this field.
     */
    private boolean isPraised;

    /**
     * Delegates to getPostItem, so a position outside the list throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return getPostItem(position);
    }

    public List<ThreadPost.BasePostItem> getPostItems() {
        return postItems;
    }

    private SubsamplingScaleImageView scaleImageView;

    /**
     * Fetches the activity's expanded image view on first call and returns the cached reference
     * afterwards.
     */
    private SubsamplingScaleImageView getScaleImageView() {
        if (scaleImageView == null) {
            scaleImageView = threadActivity.getExpandedImage();
        }
        return scaleImageView;
    }

    /**
     * Appends one row and notifies, so the list picks it up on its next layout.
     */
    public void addPostItem(ThreadPost.BasePostItem item) {
        postItems.add(item);
        notifyDataSetChanged();
    }

    public void addPostItems(List<ThreadPost.BasePostItem> items) {
        this.postItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying. Callers follow it with an add or a notify before the
     * list reads the adapter again; clearPostItemsAndRefresh does both at once.
     */
    public void clearPostItems() {
        this.postItems.clear();
    }

    public void clearPostItemsAndRefresh() {
        this.postItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Text sizes for thread content and quotes. reloadTextSize replaces it, and rows pick the new
     * sizes up only when they are bound again.
     */
    private TextSizeItem textSizeItem;
    private boolean hasMorePages;
    /**
     * Thread API whose calls return observables. Praise, report, poll and activity-cancel requests
     * all go through it.
     */
    private ThreadInteractor.ThreadApi threadInteractor;
    /**
     * Two readings of the same dimension: getDimensionPixelSize rounds to whole pixels, the
     * getDimension cast truncates. The pixel-size value sizes the school avatar image options.
     */
    private int emojiButtonWidth;
    private int emojiButtonDimension;
    /**
     * Static so the static ImageViewHolder can read it. Every constructor rewrites it, and it is
     * true when display density is above 1.5.
     */
    private static boolean isHighDensity = false;
    private int schoolIconSize;
    /**
     * Source of the subscribed label groups and group lookup used when the related-thread label is
     * tapped.
     */
    private LabelGroupManager userInfo;
    private int halfScreenWidth;
    /**
     * 20dp in pixels, subtracted from the scaled activity image height to place the "ended"
     * overlay over the lower edge of the image.
     */
    private int activityImageTopOffset;
    /**
     * Set through setSchoolCard. While null, every school-card row hides itself.
     */
    protected ResultSchoolCard schoolCard;
    /**
     * Records an ad impression when an ad row is tapped and the network is available.
     */
    private ThreadAdvertSection.ThreadAdvertPresenterImpl advertRecorder;

    /**
     * Resolves every size, colour and drawable once from the activity's resources. It also runs
     * for each HotCommentViewHolder's nested adapter, so those inner adapters share none of this
     * outer adapter's state.
     */
    public ThreadPostAdapter(ThreadActivity threadActivity,
                             DisplayImageOptions displayImageOptions) {
        this.threadActivity = threadActivity;

        Resources res = threadActivity.getResources();
        this.displayOptions = displayImageOptions;
        this.richTextRenderer = new ThreadContentParser();
        threadInteractor = BangApplication.getInstance().getInteractors().threadApi;
        advertRecorder = new ThreadAdvertSection.ThreadAdvertPresenterImpl(threadActivity);
        try {
            // A density above 1.5 makes image rows scale their first layout to 0.85 of the image
            // instead of 0.7. A failure here is printed and leaves the earlier static value in
            // place.
            isHighDensity = threadActivity.getResources().getDisplayMetrics().density > 1.5;
        } catch (Exception e) {
            e.printStackTrace();
        }

        halfScreenWidth = getHalfScreenWidth();

        DisplayMetrics display = threadActivity.getResources().getDisplayMetrics();
        // Example: a 1080px wide screen at density 3 gives 1080 - 120 = 960.
        contentWidth = (int) (display.widthPixels
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, display));
        activityImageSize = new ImageSize(contentWidth, contentWidth);
        activityImageTopOffset =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, display);
        redColor = Color.parseColor("#FF5C57");
        blueColor = Color.parseColor("#099CD6");
        grayColor = Color.parseColor("#A0A0A0");

        leftPadding = DensityUtil.dpToPxFloat(this.threadActivity, 47);
        smallPadding = DensityUtil.dpToPxFloat(this.threadActivity, 10);
        bottomPadding = DensityUtil.dpToPxFloat(this.threadActivity, 15);

        // Text sizes come from app preferences and stay fixed until reloadTextSize is called.
        textSizeItem = AppPreferences.getInstance(this.threadActivity).getTextSize();

        userInfo = BangApplication.getInstance().getLabelGroupManager();
        emojiButtonWidth =
                threadActivity.getResources().getDimensionPixelSize(R.dimen.emoji_new_button_horizonal);
        emojiButtonDimension =
                (int) threadActivity.getResources().getDimension(R.dimen.emoji_new_button_horizonal);
        schoolIconSize = threadActivity.getResources().getDimensionPixelSize(R.dimen.schoolIcon);

        // A post with at least one praise shows its count in praisedTextColor; a post with zero
        // shows the placeholder word in unpraisedTextColor.
        praisedTextColor = res.getColor(R.color.text_C3);
        unpraisedTextColor = res.getColor(R.color.text_C1);
        commentIcon = this.threadActivity.getResources().getDrawable(R.drawable.ic_comment_blue);
    }

    /**
     * Only the field changes; no refresh is triggered, so callers notify to redraw visible rows.
     */
    public void reloadTextSize() {
        //重新加载字体
        textSizeItem = AppPreferences.getInstance(threadActivity).getTextSize();
    }


    /**
     * Throws a NullPointerException naming this adapter when threadInfo is null; otherwise it does
     * nothing.
     */
    public void validateThreadInfo(ThreadPostResult.ThreadInfo threadInfo) {
        if (threadInfo == null) {
            throw new NullPointerException("threadInfo in ThreadPostAdapter is null");
        }
    }


    @Override
    public int getCount() {
        return postItems.size();
    }

    /**
     * The position serves as the id, so ids shift whenever rows are inserted or removed ahead of a
     * row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setAuths(Auths auths) {
        this.auths = auths;
    }

    public Auths getAuths() {
        return auths;
    }

    public ThreadPost.BasePostItem getPostItem(int position) {
        return postItems.get(position);
    }

    /**
     * One view type per PostItemType constant. Together with getItemViewType returning the
     * ordinal, the list only passes back a convertView inflated for the same type, which keeps the
     * holder casts in getView valid.
     */
    @Override
    public int getViewTypeCount() {
        return ThreadPost.PostItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getPostItem(position).type.ordinal();
    }

    /**
     * One shared instance for every related-thread row, created on the first such bind. Each bind
     * replaces its thread list.
     */
    private RelatedThreadAdapter relatedThreadAdapter;

    /**
     * The item's type is used as an index into RelatedThreadType's values, so a value outside that
     * range throws. Only THREAD does anything: it tracks the tap and opens that thread.
     */
    private AdapterView.OnItemClickListener relatedThreadClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ThreadPostResult.RelatedThreadItem item = relatedThreadAdapter.getRelatedItem(position);
            if (item != null) {
                switch (ThreadPostResult.RelatedThreadType.values()[item.type]) {
                    case THREAD:
                        threadActivity.trackEvent("content", "帖子-相关帖", "帖子-相关帖-" + item.tid);
                        new ThreadActivity.ThreadIntentBuilder(threadActivity, item.tid).start();
                        break;
                }
            }
        }
    };

    /**
     * Share label for the browser screen, e.g. post 42 gives "share-帖子-42".
     */
    public static String buildShareKey(long postId) {
        return "share-" + "帖子" + "-" + postId;
    }

    /**
     * A new row is inflated from the type's layout id, and its holder constructor stores itself as
     * the view's tag. A recycled row gets its holder back from that tag. The second switch then
     * binds the row, and for several types it sets padding by floor.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder = null;
        ThreadPost.BasePostItem item = getPostItem(position);
        Logger.warn("type=" + item.type);


        if (convertView == null) {
            // Inflating with a null parent drops the root element's layout_* attributes, so the
            // root takes the list's default layout params.
            convertView = LayoutInflater.from(threadActivity).inflate(item.type.getLayoutId(), null);
            // ALL_COMMENT rows get only a BasePostViewHolder and have no case in the bind switch
            // below, so they show their layout as inflated.
            switch (item.type) {
                case IMAGE:
                    holder = new ImageViewHolder(convertView, item);
                    break;
                case HEADER:
                    holder = new HeaderViewHolder(convertView);
                    break;
                case VCARD:
                    holder = new VCardViewHolder(convertView);
                    break;
                case TEXT:
                    holder = new TextViewHolder(convertView);
                    break;
                case QUOTE:
                    holder = new QuoteViewHolder(convertView);
                    break;
                case BROWSER:
                    holder = new BrowserViewHolder(convertView);
                    break;
                case FILE:
                    holder = new FileViewHolder(convertView);
                    break;
                case FOOTER:
                    holder = new FooterViewHolder(convertView);
                    break;
                case DETAIL_BUTTON:
                    holder = new DetailButtonViewHolder(convertView);
                    break;
                case RELATED_THREAD:
                    holder = new RelatedThreadViewHolder(convertView);
                    break;
                case HOT_COMMENT:
                    holder = new HotCommentViewHolder(convertView);
                    break;
                case AD:
                    holder = new AdViewHolder(convertView);
                    break;
                case ACTIVITY:
                    holder = new ActivityViewHolder(convertView);
                    break;
                case SCHOOL_INFO:
                    holder = new SchoolInfoViewHolder(convertView);
                    break;
                case SCHOOL_CARD:
                    holder = new SchoolCardViewHolder(convertView);
                    break;
                case POLL:
                    holder = new PollViewHolder(convertView, threadActivity);
                    break;
                case ALL_COMMENT:
                    holder = new BasePostViewHolder(convertView);
                    break;
            }
        } else {
            // Valid because every holder constructor calls setTag(this) on its root view.
            holder = convertView.getTag();
        }

        // Each case casts the item to the subclass its type implies. An item whose type and class
        // disagree throws ClassCastException here.
        switch (item.type) {
            case POLL:
                ((PollViewHolder) holder).bind(threadActivity, item, position);
                break;
            case IMAGE:
                bindImagePost((ThreadPost.ImagePostItem) item, (ImageViewHolder) holder);
                // Reply floors are indented by leftPadding so their content sits under the author
                // line, while floor 1 gets smallPadding on both sides. At density 2 this is 94px
                // against 20px.
                if (item.post.floor > 1) {
                    convertView.setPadding(leftPadding, 0, smallPadding, bottomPadding);
                } else {
                    convertView.setPadding(smallPadding, 0, smallPadding, bottomPadding);
                }
                break;
            case HEADER:
                bindHeader(item, (HeaderViewHolder) holder, position);
                break;
            case VCARD:
                bindVCard(item, (VCardViewHolder) holder);
                break;
            case TEXT:
                bindTextPost((ThreadPost.TextPostItem) item, (TextViewHolder) holder, position);
                ((TextViewHolder) holder).paddingView.setVisibility(item.post.floor <= 1 ? View.GONE : View.VISIBLE);
                break;
            case QUOTE:
                bindQuotePost((ThreadPost.QuotePostItem) item, (QuoteViewHolder) holder);

                if (item.post.floor > 1) {
                    // The subtraction is 10 raw pixels, not dp, so on screen the quote indent
                    // differs from other rows by a density-dependent amount.
                    convertView.setPadding(leftPadding - 10, 0, smallPadding, smallPadding);
                } else {
                    convertView.setPadding(smallPadding, 0, smallPadding, smallPadding);
                }
                break;
            case BROWSER:
                bindBrowserPost((ThreadPost.BrowserPostItem) item, (BrowserViewHolder) holder);

                if (item.post.floor > 1) {
                    convertView.setPadding(leftPadding, smallPadding, smallPadding, smallPadding);
                } else {
                    convertView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                }
                break;
            case FILE:
                bindFilePost((ThreadPost.FilePostItem) item, (FileViewHolder) holder);
                if (item.post.floor > 1) {
                    convertView.setPadding(leftPadding, smallPadding, smallPadding, smallPadding);
                } else {
                    convertView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                }
                break;
            case FOOTER:
                bindFooter(item, (FooterViewHolder) holder);

                ((FooterViewHolder) holder).paddingView.setVisibility(item.post.floor > 1 ? View.VISIBLE :
                        View.GONE);
                // bindPraiseButton on the next step sets praiseLayout back to VISIBLE before doing
                // anything else.
                if (item.post.floor > 1) {
                    ((FooterViewHolder) holder).praiseLayout.setVisibility(View.GONE);
                }
                bindPraiseButton(item, (FooterViewHolder) holder);
                break;
            case DETAIL_BUTTON:
                bindDetailButton(item, (DetailButtonViewHolder) holder);
                if (item.post.floor > 1) {
                    convertView.setPadding(leftPadding, smallPadding, smallPadding, smallPadding);
                } else {
                    convertView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                }
                break;
            case RELATED_THREAD:
                bindRelatedThreads((ThreadPost.RelatedThreadItem) item, (RelatedThreadViewHolder) holder);
                break;
            case HOT_COMMENT:
                // Hot comments are shown only when the activity's sort type is 1. Otherwise the row
                // stays in the list but is collapsed.
                if (threadActivity.sortType == 1) {
                    ((HotCommentViewHolder) holder).setVisibility(View.VISIBLE);
                    ((HotCommentViewHolder) holder).bind(threadActivity, (ThreadPost.HotPostThreadItem) item, displayOptions);
                } else {
                    ((HotCommentViewHolder) holder).setVisibility(View.GONE);
                }
                break;
            case AD:
                // The cast holds only if the advert rows in postItems are AdvertItemInside
                // instances.
                bindAdvert((ThreadAdvertDao.AdvertItemInside) item, (AdViewHolder) holder);
                break;
            case ACTIVITY:
                bindActivityPost((ThreadPost.ActivityItem) item, (ActivityViewHolder) holder);
                break;
            case SCHOOL_INFO:
                // School-info rows take their data from the post's schinfo rather than from a
                // dedicated item subclass.
                bindSchoolInfo(item.post.schinfo, (SchoolInfoViewHolder) holder);
                break;
            case SCHOOL_CARD:
                bindSchoolCard((ThreadPost.SchoolCardItem) item, (SchoolCardViewHolder) holder);
                break;
        }

        return convertView;
    }

    /**
     * The label is the prefix string followed by the school name. A click opens the school detail
     * screen with the id narrowed to int and tracks the id.
     */
    private void bindSchoolInfo(ThreadPost.SchoolInfo schoolInfo, SchoolInfoViewHolder holder) {
        holder.nameText.setText(
                threadActivity.getString(R.string.school_tiji).concat(schoolInfo.schname));

        if (schoolAvatarOptions == null) {
            schoolAvatarOptions =
                    CommonUiUtil.imageOptionsWithSize(threadActivity, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default,
                            emojiButtonWidth);
        }

        // Loads the school logo into the row with the shared school avatar options, built just
        // above on first use.
        ImageLoader.getInstance().displayImage(schoolInfo.schimg, holder.logoImage, schoolAvatarOptions);

        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SchoolDetailActivity.SchoolDetailLauncher(threadActivity, (int) schoolInfo.schid).start();
                threadActivity.trackEvent("content", threadActivity.getString(R.string.thread_from_school),
                        threadActivity.getString(R.string.thread_from_school, schoolInfo.schid));
            }
        });
    }

    /**
     * A null item is skipped. Otherwise the item's card data is replaced from the adapter's
     * schoolCard on every bind, so a later setSchoolCard shows up on the next bind, and the row
     * hides while no card is set.
     */
    private void bindSchoolCard(ThreadPost.SchoolCardItem schoolItem,
                                SchoolCardViewHolder schoolCardViewHolder) {
        if (schoolItem != null) {
            if (schoolAvatarOptions == null) {
                schoolAvatarOptions =
                        CommonUiUtil.imageOptionsWithSize(threadActivity, R.drawable.bang_icon_bang_default, R.drawable.bang_icon_bang_default,
                                emojiButtonWidth);
            }
            //赋值数据
            if (schoolCard != null) {
                schoolItem.schoolCardData = schoolCard.getSchoolCardData();
                schoolCardViewHolder.bind(threadActivity, schoolItem.schoolCardData,
                        schoolAvatarOptions);
            } else {
                //无数据直接隐藏
                schoolCardViewHolder.hide();
            }
        }
    }

    protected int praisedTextColor;
    protected int unpraisedTextColor;

    /**
     * Shows the praise count, colour and icon for the item's current ifpraise and praisenum, then
     * wires the tap. The author of the post gets a toast instead of a praise request.
     */
    private void bindPraiseButton(final ThreadPost.BasePostItem item, final FooterViewHolder footer) {
        footer.praiseLayout.setVisibility(View.VISIBLE);
        // Zero shows the word "赞" in place of a number, e.g. 0 shows "赞" and 3 shows "3".
        footer.praiseCount.setText(item.post.praisenum == 0 ? "赞" : item.post.praisenum + "");
        footer.praiseCount.setTextColor(
                item.post.praisenum > 0 ? praisedTextColor : unpraisedTextColor);
        isPraised = item.post.ifpraise != 0;
        footer.praiseIcon.setImageResource(isPraised ? praiseDrawables[0] : praiseDrawables[1]);

        footer.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // The post's numeric author id is turned into a string and compared with the
                // stored user's uid string.
                if (!(item.post.authorId + "").equals(AppPreferences.getInstance(threadActivity).getUser().uid)) {
                    praise(item, footer, v);
                } else {
                    Toast.makeText(threadActivity, threadActivity.getString(R.string.toast_canot_paiser_myself),
                            Toast.LENGTH_LONG).show();
                }
            }

            // Without a network only a toast appears and nothing changes. Otherwise the praise
            // state flips on the item and the views at once, before the server answers. The server
            // result or an error may later restore it.
            private void praise(final ThreadPost.BasePostItem item, final FooterViewHolder footerHolder,
                                View v) {
                final int animRes;
                if (!DensityUtil.isNetworkConnected(threadActivity)) {
                    Toast.makeText(threadActivity, threadActivity.getString(R.string.tips_no_network),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Flips ifpraise. praisedNow keeps the new state for the callbacks, since the
                    // isPraised field can be overwritten by any later bind before the response
                    // arrives.
                    boolean be = item.post.ifpraise != 0;
                    isPraised = be;
                    isPraised = !isPraised;
                    item.post.ifpraise = isPraised ? 1 : 0;
                    final boolean praisedNow = isPraised;

                    footerHolder.praiseIcon.setImageResource(isPraised ? praiseDrawables[0] : praiseDrawables[1]);

                    // Example: praisenum 4 and not yet praised becomes 5 with the praised icon;
                    // undoing from 1 drops to 0 and shows "赞".
                    if (isPraised) {
                        animRes = R.drawable.bang_gif_praise;
                        item.post.praisenum += 1;
                        footerHolder.praiseCount.setText(item.post.praisenum + "");
                    } else {
                        item.post.praisenum -= 1;
                        footerHolder.praiseCount.setText(item.post.praisenum == 0 ? "赞" : item.post.praisenum + "");
                        animRes = R.drawable.bang_gif_praised;
                    }

                    // The activity is told about the changed item right away and again after any
                    // rollback, so its copy follows what the row shows.
                    threadActivity.sendPraiseEvent(item); // 更新praise数据

                    footerHolder.praiseCount.setTextColor(item.post.praisenum > 0 ? praisedTextColor : unpraisedTextColor);

                    // The last argument is 0 when praising and -1 when cancelling. The work runs
                    // on the io scheduler and the callbacks on the main thread, which is why they
                    // can touch views.
                    threadInteractor.praiseThread2(item.post.forumId, item.post.threadId,
                            item.post.postId, item.post.authorId, isPraised ? 0 : -1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new rx.Subscriber() {

                                @Override
                                public void onNext(Object result) {
                                    handleResult((Result) result);
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable err) {
                                    // On network error the icon, praisenum and ifpraise return to
                                    // the values before the tap.
                                    threadActivity.showToast("点赞失败", Toast.LENGTH_SHORT);
                                    rollback();
                                }

                                // Undoes exactly the optimistic step by praisedNow. Example:
                                // praisedNow true with count 5 goes back to ifpraise 0 and count 4
                                // with the unpraised icon.
                                private void rollback() {
                                    item.post.ifpraise = praisedNow ? 0 : 1;
                                    item.post.praisenum += praisedNow ? -1 : 1;
                                    footerHolder.praiseIcon.setImageResource(praisedNow ? praiseDrawables[1] : praiseDrawables[0]);
                                    footerHolder.praiseCount.setText(item.post.praisenum == 0 ? "赞" : item.post.praisenum + "");
                                    footerHolder.praiseCount.setTextColor(item.post.praisenum > 0 ? praisedTextColor : unpraisedTextColor);
                                    threadActivity.sendPraiseEvent(item);
                                }

                                // A state above 0 counts as success: 1 is a new praise and 2 a
                                // removed one, both tracked under the cache key. Success only logs
                                // its message and shows no toast. A state of 0 or below is mapped
                                // to a message, toasted and rolled back.
                                public void handleResult(Result result) {
                                    String tos = "";
                                    if (result.state > 0) {
                                        int floor = item.post.floor;
                                        long postId = item.post.postId;
                                        long threadId = item.post.threadId;
                                        if (result.state == 1) {
                                            // Hot-comment praises are tracked with a fixed label
                                            // instead of the per-thread or per-post key.
                                            if (item.type == ThreadPost.PostItemType.HOT_COMMENT) {
                                                threadActivity.trackEvent("content", "like", "热门回复");
                                                tos = "点赞成功";
                                            } else {
                                                // Example: floor 1 of thread 77 gives "thread_77",
                                                // while floor 3 with post 912 gives "reply_912".
                                                final String key = floor <= 1 ? String.format(
                                                        cacheKeyFormats[0], threadId)
                                                        : String.format(cacheKeyFormats[1], postId);
                                                logLike(key);
                                                tos = "点赞成功";
                                            }

                                        }
                                        // This is a separate if rather than an else, but states 1
                                        // and 2 cannot both hold, so at most one branch runs.
                                        if (result.state == 2) {
                                            final String key = floor <= 1 ? String.format(
                                                    cacheKeyFormats[0], threadId)
                                                    : String.format(cacheKeyFormats[1], postId);
                                            logUnlike(key);
                                            tos = "取消赞";
                                        }

                                        Logger.warn(tos);
                                    } else {
                                        // This message is logged and shown to the user, and the
                                        // optimistic toggle is undone.
                                        tos = result.state == -101 ? threadActivity.getString(
                                                R.string.toast_paiser_null)
                                                : (result.state == -102 ? threadActivity.getString(
                                                R.string.toast_isPaiserd)
                                                : (result.state == -103 ? threadActivity.getString(
                                                R.string.toast_canot_paiser_myself)
                                                : (result.state == -104 ? threadActivity.getString(
                                                        R.string.toast_cancle_paiserd)
                                                        : (result.state == -100 ? threadActivity.getString(
                                                        R.string.toast_data_lack)
                                                        : (result.state == -105 ? threadActivity.getString(
                                                                R.string.toast_option_frequently)
                                                                : result.errorMsg)))));
                                        Logger.warn("tos = " + tos);
                                        threadActivity.showToast(tos, Toast.LENGTH_SHORT);
                                        rollback();
                                    }
                                }
                            });
                    updatePraiseIcon(footerHolder, v, animRes);
                }
            }

            private void updatePraiseIcon(FooterViewHolder footerHolder, View v, int animRes) {

            }

        });
    }

    /**
     * The file icon is picked from the text after the last dot. A name with no dot gets the
     * default icon. The extension is lowercased first, so "PDF" gets the pdf icon.
     */
    private void bindFilePost(final ThreadPost.FilePostItem item, final FileViewHolder holder) {
        // Splits on literal dots. Java's split drops trailing empty parts, so "report." yields one
        // part and the default icon, while "notes.final.DOCX" yields "docx" and the word icon.
        final String[] fragments = item.name.split("\\.");
        if (fragments.length > 1) {
            holder.setIconByExtension(
                    fragments[fragments.length - 1].toLowerCase(Locale.ROOT));
        } else {
            holder.setIconByExtension("");
        }
        holder.titleText.setText(item.name);
        // The second argument to formatFileSize is false.
        holder.sizeText.setText(CommonUtil.formatFileSize(item.size, false));

        // Paid files (price above 0) open the item's web url in the in-app browser with a share
        // label. Any other file is handed to whatever app handles an ACTION_VIEW intent for a url
        // built from item.url.
        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 收费资源用webview打开
                if (item.price > 0) {
                    new BrowserActivity.BrowserIntentBuilder(threadActivity, item.getWebUrl())
                            .setTitle(item.post.subject)
                            .setGaShareLabel(buildShareKey(item.post.postId)).start();
                }
                // 其他文件直接调浏览器去下
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://files.example/forum/" + item.url));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the view intent.
                    threadActivity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Shows the link title. A tap opens the url in the in-app browser, titled with the post
     * subject and labelled for sharing by post id.
     */
    private void bindBrowserPost(final ThreadPost.BrowserPostItem item,
                                 final BrowserViewHolder holder) {
        holder.titleText.setText(item.title);
        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new BrowserActivity.BrowserIntentBuilder(threadActivity, item.url).setTitle(item.post.subject).setGaShareLabel(buildShareKey(item.post.postId)).start();
            }
        });
    }

    private void bindQuotePost(final ThreadPost.QuotePostItem item, final QuoteViewHolder holder) {
        // Both branches set a background, because a recycled row would otherwise keep the
        // highlight colour from its previous item.
        if (item.isHightLight) {
            holder.rootView.setBackgroundResource(R.color.bang_thread_copy_color);
        } else {
            holder.rootView.setBackgroundColor(threadActivity.getResources().getColor(android.R.color.transparent));
        }
        // The size is applied before rendering so the rendered emoji and text use the current
        // quote size.
        holder.quoteText.setTextSize(textSizeItem.threadQuoteTextSize);
        //加载表情
        try {
            richTextRenderer.render(threadActivity, holder.quoteText, item.quote);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Items with an id above 0 get a view sized by resizeImageView and a url for that width;
     * others load item.url as is. Tags on the image view carry the expected url and whether a
     * bitmap has arrived, which the click handler reads.
     */
    private void bindImagePost(final ThreadPost.ImagePostItem item, final ImageViewHolder holder) {
        String defaultUrl;
        if (item.id > 0) {
            defaultUrl = resizeImageView(item, holder);
        } else {
            defaultUrl = item.url;
        }
        // Resets the loaded flag on every bind, so a recycled row cannot open the viewer until its
        // new image has arrived.
        holder.imageView.setTag(false);
        holder.imageView.setTag(R.id.image, defaultUrl);

        // An empty url skips loading, so the loaded flag stays false and taps do nothing.
        if (!TextUtils.isEmpty(defaultUrl)) {
            if (imageOptions == null) {
                imageOptions = threadActivity.buildDisplayOptions(
                        R.drawable.bang_icon_default_image,
                        R.drawable.bang_icon_default_image_crack,
                        R.drawable.bang_icon_default_image_crack).build();
            }
            // loadImage is not tied to the view. A slow load can still finish after the row has
            // been recycled, so its bitmap is applied only if the row still expects this url.
            ImageLoader.getInstance().loadImage(defaultUrl, imageOptions, new ImageLoadingListener() {
                @Override public void onLoadingStarted(String imageUri, View view) {

                }

                @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!imageUri.equals(holder.imageView.getTag(R.id.image))) {
                        return;
                    }
                    holder.imageView.setImageBitmap(loadedImage);
                    holder.imageView.setTag(true);
                }

                @Override public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is false from bind time and becomes true only in onLoadingComplete for
                // the url the row still expects.
                boolean succ = (Boolean) v.getTag();
                if (succ) {
                    threadActivity.setImageViewerVisible(true);
                    if (fullImageOptions == null) {
                        // Built once on the first tap and reused by every later one.
                        fullImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .build();
                    }
                    ImageLoader.getInstance()
                            .loadImage(item.url, fullImageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    threadActivity.setLoadingVisible(true);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    threadActivity.setLoadingVisible(false);
                                    threadActivity.getExpandedImage()
                                            .setImage(ImageSource.resource(
                                                    R.drawable.bang_icon_default_image_crack));
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    threadActivity.setLoadingVisible(false);
                                    // The full image is shown from its disk-cache file, so the
                                    // scale view can decode from disk rather than take the
                                    // in-memory bitmap. The save button is tagged with the url so
                                    // saving can find it.
                                    File cachedFile = ImageLoader.getInstance()
                                            .getDiskCache()
                                            .get(imageUri);
                                    if (cachedFile != null) {
                                        threadActivity.getExpandedImage()
                                                .setImage(ImageSource.uri(
                                                        Uri.fromFile(cachedFile)));
                                        threadActivity.getSaveButton().setTag(imageUri);
                                        threadActivity.showSaveButton();
                                    } else {
                                        threadActivity.getExpandedImage()
                                                .setImage(ImageSource.resource(
                                                        R.drawable.bang_icon_default_image_crack));
                                        // Without a cache file the broken-image drawable is shown
                                        // and the entry for item.url is removed from the disk
                                        // cache.
                                        ImageLoader.getInstance()
                                                .getDiskCache()
                                                .remove(item.url);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    threadActivity.setLoadingVisible(false);
                                    threadActivity.getExpandedImage()
                                            .setImage(ImageSource.resource(
                                                    R.drawable.bang_icon_default_image_crack));
                                }
                            });
                }
            }
        });
    }

    /**
     * Fits the longer side to halfScreenWidth without enlarging and keeps the aspect ratio.
     * Example with half width 540: 1200x800 becomes 540x360, 600x900 becomes 360x540, and 300x200
     * stays 300x200. Missing sizes give a 540 square.
     */
    private String resizeImageView(ThreadPost.ImagePostItem item, ImageViewHolder holder) {
        float width = 0;
        float height = 0;
        if (item.width > 0 && item.height > 0) {
            if (item.width > item.height) {
                width = Math.min(item.width, halfScreenWidth);
                height = width * item.height / item.width;
            } else {
                height = Math.min(item.height, halfScreenWidth);
                width = height * item.width / item.height;
            }
        }else{
            width = halfScreenWidth;
            height = halfScreenWidth;
        }

        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ViewGroup.LayoutParams layoutParams =
                holder.imageView.getLayoutParams();
        // The float sizes are truncated to whole pixels.
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.imageView.requestLayout();

        // Asks for the image at the truncated view width, so the download matches the size
        // actually shown.
        return item.getImageUrlById((int) width);
    }

    private void bindTextPost(final ThreadPost.TextPostItem item, final TextViewHolder holder,
                              int index) {

        // Both branches set the background because rows are recycled; the highlight would
        // otherwise stay on a later row.
        if (item.isHightLight) {
            holder.rootView.setBackgroundResource(R.color.bang_thread_copy_color);
        } else {
            holder.rootView.setBackgroundColor(threadActivity.getResources().getColor(android.R.color.transparent));
        }
        // After the size is set, the content is cleaned in place on the item. Three or more CRLF
        // pairs become two, then any run of two or more bare newlines becomes one, e.g. "a\n\n\nb"
        // becomes "a\nb". Rebinding reapplies this to text already cleaned and gives the same
        // result.
        holder.contentText.setTextSize(textSizeItem.threadContentTextSize);

        //清除空白
        item.content = item.content.replaceAll("(\r\n){3,}", "\r\n\r\n").replaceAll("\n{2,}", "\n");
        //判断标签为空
        if (item.content.contains("[jzbb][/jzbb]")) {
            // Empty tag pairs are removed repeatedly, because removing one can create another.
            // Example: "[jzbb][jzbb][/jzbb][/jzbb]" becomes "[jzbb][/jzbb]" and then "".
            String text = item.content;
            while (text.contains("[jzbb][/jzbb]")) {
                text = text.replaceAll("\\[jzbb]\\[/jzbb]", "");
            }
            item.content = text;
        }
        //加载表情
        try {
            // Rendering after cleaning keeps the stored item and the shown text in agreement.
            richTextRenderer.render(threadActivity, holder.contentText, item.content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills name, title and avatar. A row tap converts the item to an AdvertItem and then an
     * Advertise and runs its action, records an impression only when a network is available, and
     * tracks the ad's uri.
     */
    private void bindAdvert(ThreadAdvertDao.AdvertItemInside item, final AdViewHolder holder) {

        final ThreadAdvertDao.AdvertItemInside itemFinal = item;

        holder.userName.setText(item.user_name);
        holder.titleText.setText(item.title);

        // getDimension returns a float, and the cast truncates it to whole pixels. The same size
        // is used for the avatar url and the decode options.
        int avatarSize = (int) threadActivity.getResources()
                .getDimension(R.dimen.bang_avatar_size);
        DisplayImageOptions options = threadActivity
                .buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                        R.drawable.icon_avatar_default_circle, avatarSize, avatarSize)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
        // Caching is turned off for ad avatars, so each bind fetches the image again.
        ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(item.user_id, avatarSize), holder.avatar,
                options);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThreadAdvertDao.AdvertItem advertItem = new ThreadAdvertDao.AdvertItem();
                advertItem.convertFromAdvertItemInside(itemFinal);
                Advertise advertise = new Advertise();
                advertise.convertFromAdvertItem(advertItem);
                advertise.doAction(threadActivity);
                if (PlayerControl.isNetworkAvailable(threadActivity)) {
                    advertRecorder.recordImpression(advertItem);
                }
                threadActivity.trackEvent("content", "ad_post", itemFinal.uri);
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangActions.openPersonalHome(threadActivity, itemFinal.user_id);
            }
        });
        // A tap on the name is forwarded to the avatar, so both open the same personal home page.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.avatar.performClick();
            }
        });
    }

    /**
     * A null item leaves the row as it was. Otherwise the row shows summary, banner image, "ended"
     * overlay, a status icon and an action button whose text and colour depend on the activity
     * type and the user's sign-up state.
     */
    private void bindActivityPost(final ThreadPost.ActivityItem item, final ActivityViewHolder holder) {
        if (item == null) {
            return;
        }
        final ThreadPostResult.ThreadActivityData activityData = item.activityData;
        holder.summaryText.setText(activityData.summary);
        // isEnd of -1 means ended, and the same check below turns the sign-up button gray.
        holder.endOverlay.setVisibility(activityData.isEnd == -1 ? View.VISIBLE : View.GONE);
        int buttonBackgroundColor = blueColor;
        // The banner url is built for contentWidth so the download roughly matches the width it is
        // drawn at.
        String imageUrl = ImageUrlHelper.formatRange(item.post.threadId, item.activityData.fileId, contentWidth);
        Logger.debug("wiki", "活动 图片 url--->" + imageUrl);
        ImageLoader.getInstance()
                .loadImage(imageUrl, activityImageSize,
                        displayOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    int height = loadedImage.getHeight();
                                    int width = loadedImage.getWidth();
                                    // Scales the bitmap to contentWidth and keeps its aspect
                                    // ratio. Example: a 600x400 bitmap with contentWidth 960
                                    // becomes 960x640, and with a 60px offset at density 3 the
                                    // overlay's top margin is 580.
                                    int scaledHeight = (int) ((float) height
                                            * ((float) contentWidth / (float) width));
                                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedImage,
                                            contentWidth, scaledHeight,
                                            true);

                                    holder.imageView.setImageBitmap(scaledBitmap);

                                    FrameLayout.LayoutParams layoutParams =
                                            (FrameLayout.LayoutParams) holder.endOverlay.getLayoutParams();
                                    layoutParams.topMargin = scaledHeight - activityImageTopOffset;
                                    holder.endOverlay.setLayoutParams(layoutParams);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
        // The status icon starts hidden on every bind and only the sign-up states 0 and 1 show it,
        // so a recycled row does not keep an old icon.
        holder.statusIcon.setVisibility(View.GONE);

        final ThreadPostResult.ThreadActivityType type =
                ThreadPostResult.ThreadActivityType.getType(activityData.type);
        switch (type) {
            case SING_UP:
                // State 0 shows the under-review stamp and 1 the success stamp; both offer
                // cancellation on a red button. Any other state offers joining on the default
                // blue.
                switch (activityData.activityStatus) {
                    case 0:
                        buttonBackgroundColor = redColor;
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(R.drawable.img_sign_up_under_review);
                        holder.buttonText.setText(R.string.cancel_my_registration);
                        break;
                    case 1:
                        buttonBackgroundColor = redColor;
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageResource(R.drawable.img_sign_up_success);
                        holder.buttonText.setText(R.string.cancel_my_registration);
                        break;
                    default:
                        holder.buttonText.setText(R.string.I_want_in);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                }
                // An ended activity overrides the state above: gray button, "activity end" text,
                // and the stamp stays as set.
                if (activityData.isEnd == -1) {
                    buttonBackgroundColor = grayColor;
                    holder.buttonText.setText(R.string.activity_end);
                }
                break;
            // Posting, replying and group-chat types keep the blue default colour and only change
            // the label.
            case POST_THREAD:
                holder.buttonText.setText(R.string.post_immediately);
                break;
            case REPLAY_THREAD:
                holder.buttonText.setText(R.string.reply_immediately);
                break;
            case GROUP_CHAT:
                holder.buttonText.setText(R.string.check_the_group);
                break;
        }
        ((GradientDrawable) holder.buttonText.getBackground()).setColor(buttonBackgroundColor);
        // The button's background must be a GradientDrawable for the colour set just above to
        // apply. A click needs a logged-in user and then acts by type.
        holder.buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BangApplication.getInstance().getCurrentUser().isLogin()) {
                    DialogUtils.showNoLoginDialog(threadActivity,
                            threadActivity.getString(R.string.info_see_user_no_login));
                } else {
                    ThreadPostResult.ThreadActivityData activityData = item.activityData;
                    String trackLabel = "unknown";
                    switch (type) {
                        case SING_UP:
                            trackLabel = "报名";
                            // Ended activities only toast. Otherwise toggleActivityJoin decides
                            // between joining and cancelling from activityStatus.
                            if (activityData.isEnd == -1) {
                                Toast.makeText(threadActivity, R.string.tips_activity_has_come_to_an_end, Toast.LENGTH_LONG).show();
                            } else {
                                toggleActivityJoin(item);
                            }
                            break;
                        case POST_THREAD:
                            trackLabel = "发帖";
                            if (BangApplication.getInstance().getCurrentUser().isLogin()) {
                                long targetId = activityData.targetId;
                                // Opens the thread composer aimed at the activity's target, with
                                // empty text and label, and with the jump flag set.
                                new CreateThreadActivity.IntentBuilder(threadActivity, targetId, "")
                                        .setLabel("").setJump(true).start();
                            } else {
                                DialogUtils.showNoLoginDialog(threadActivity, "");
                            }
                            break;
                        case REPLAY_THREAD:
                            trackLabel = "回复";
                            // Reply permission is read from the first row's post, which makes the
                            // list's first item the thread's own floor. A reply with ids 0 and 0
                            // goes to the thread itself.
                            if (postItems.get(0).post.ifreply == 0) {
                                threadActivity.replyToPost(0, 0);
                            } else {
                                // 当前帖子被禁言
                                Toast.makeText(threadActivity,
                                        R.string.post_thread_ban,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case GROUP_CHAT:
                            trackLabel = "群聊";
                            // The search callback ignores its result string and opens the group
                            // screen for the target id in every case it is called.
                            CommonUiUtil.searchGroup(threadActivity,
                                    String.valueOf(activityData.targetId),
                                    new CommonUiUtil.ResultListener() {
                                        @Override
                                        public void result(String data) {
                                            new GroupInfoActivity.IntentBuilder(threadActivity,
                                                    String.valueOf(activityData.targetId)).start();
                                        }
                                    });
                            break;
                    }
                    // Tracked after the action. The label stays "unknown" if the type matched none
                    // of the cases.
                    threadActivity.trackEvent("活动帖", trackLabel, "");
                }
            }
        });
    }

    /**
     * activityStatus -1 means not yet signed up. Such a user either opens the join page for a
     * result with REQUEST_CODE_ACTIVITY, when places remain, or gets a quota-full toast. Any other
     * status sends a cancel request.
     */
    protected void toggleActivityJoin(ThreadPost.ActivityItem item) {
        if (item.activityData.activityStatus == -1) {
            // renumber is the count of places left; 0 or below blocks joining.
            if (item.activityData.renumber > 0) {
                Intent intent = new BrowserActivity.BrowserIntentBuilder(threadActivity, ApiUrls.actJoinUrl(item.post.threadId)).createIntent();
                threadActivity.startActivityForResult(intent, ThreadActivity.REQUEST_CODE_ACTIVITY);
            } else {
                Toast.makeText(threadActivity, R.string.tips_the_quota_is_full_of_activity,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            threadInteractor.cancelActivitySignUp2(item.post.threadId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new rx.Subscriber() {
                        @Override public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable err) {
                            threadActivity.showToast(
                                    threadActivity.getString(R.string.tips_cancel_join_activity_failed), Toast.LENGTH_LONG);
                        }

                        @Override public void onNext(Object result) {
                            handleResult((Result) result);
                        }

                        public void handleResult(Result result) {
                            // Only state 1 counts as cancelled. That success reloads the previous
                            // page so the row picks up the new status, while any other state
                            // reuses onError to show the failure toast.
                            if (result.state == 1) {
                                threadActivity.showToast(
                                        threadActivity.getString(R.string.tips_success_cancel_join_activity),
                                        Toast.LENGTH_LONG);
                                threadActivity.loadPreviousPage();
                            } else {
                                onError(null);
                            }
                        }
                    });
        }
    }

    /**
     * Example: floor 1 with pageNumber 2 shows the button, which opens the thread's page url in
     * the in-app browser; floor 1 with pageNumber 0, or any other floor, hides it.
     */
    private void bindDetailButton(final ThreadPost.BasePostItem item,
                                  final DetailButtonViewHolder holder) {
        if (item.post.floor == 1 && pageNumber > 0) {
            holder.detailButton.setVisibility(View.VISIBLE);
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BrowserActivity.BrowserIntentBuilder(threadActivity,
                            ApiUrls.threadPageUrl(item.post.threadId)).start();
                }
            });
        } else {
            holder.detailButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills an author's verification card: avatar, real name, intro, a badge by selfindex and up
     * to two hot thread links. Each bind also sends a "名片展示" tracking event, so scrolling a card
     * back into view tracks it again.
     */
    private void bindVCard(final ThreadPost.BasePostItem item, final VCardViewHolder holder) {
        try {
            // The avatar url and decode size are fixed at 50 pixels. A NumberFormatException from
            // building the avatar is printed, and the rest of the card is still bound.
            threadActivity.setBorderWidth(3);

            final String avatarUrl = ApiUrls.scaledAvatarUrl(item.post.authorId, 50);
            DisplayImageOptions options = threadActivity
                    .buildAvatarDisplayOptions(R.drawable.icon_avatar_default_circle,
                            R.drawable.icon_avatar_default_circle, 50, 50)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            ImageCacheLoader.display(avatarUrl, holder.avatar, options);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        holder.nameText.setText(item.post.verify.rname);
        holder.introText.setText("认证:" + item.post.verify.intro);

        //新的认证头像徽章
        switch (item.post.verify.selfindex) {
            // Only the strings "1", "2" and "3" set a badge here. A switch on a null String throws
            // NullPointerException, so selfindex must be non-null.
            case "1":
                holder.typeIcon.setImageResource(R.drawable.bang_icon_vcard_zhikang);
                break;
            case "2":
                holder.typeIcon.setImageResource(R.drawable.bang_icon_vcard_wangxiao);
                break;
            case "3":
                holder.typeIcon.setImageResource(R.drawable.bang_icon_vcard_peiyou);
                break;
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalHomeActivity.start(threadActivity, item.post.authorId + "", null);
            }
        });

        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.avatar.performClick();
            }
        });

        // A non-null list must hold at least one thread, since get(0) runs first. Each tid is
        // parsed with Long.parseLong on tap, so a non-numeric id throws then.
        if (item.post.verify.hot_thread != null) {
            holder.hotLayout.setVisibility(View.VISIBLE);
            holder.hotThreadTitle1.setText(item.post.verify.hot_thread.get(0).subject);
            holder.hotThreadTitle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ThreadActivity.ThreadIntentBuilder(
                            threadActivity, Long.parseLong(item.post.verify.hot_thread.get(0).tid)).start();
                }
            });
            if (item.post.verify.hot_thread.size() >= 2) {
                holder.hotThreadImage2.setVisibility(View.VISIBLE);
                holder.hotThreadTitle2.setVisibility(View.VISIBLE);
                holder.hotThreadTitle2.setText(item.post.verify.hot_thread.get(1).subject);
                holder.hotThreadTitle2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ThreadActivity.ThreadIntentBuilder(
                                threadActivity, Long.parseLong(item.post.verify.hot_thread.get(1).tid)).start();
                    }
                });
            } else {
                // With fewer than two hot threads, the second image and title are hidden. They are
                // shown again when a card with two hot threads is bound.
                holder.hotThreadImage2.setVisibility(View.GONE);
                holder.hotThreadTitle2.setVisibility(View.GONE);
            }
        } else {
            holder.hotLayout.setVisibility(View.GONE);
        }
        threadActivity.trackEvent("名片展示", item.post.authorId + "", "");
    }

    protected Drawable commentIcon;

    /**
     * Decides reply visibility from the post and viewer permissions, then wires reply and report.
     * INVISIBLE keeps the button's space so the footer layout does not shift. The report listener
     * is set only in the branch where replying is allowed.
     */
    private void bindFooter(final ThreadPost.BasePostItem item, final FooterViewHolder holder) {
        final ThreadPost post = item.post;
        // Example: with auths set, a post whose ifreply is -1 hides the button even if ifread and
        // ifsaid are 0 or more.
        if (auths != null && (post.ifreply < 0 || auths.ifread < 0 || auths.ifsaid < 0)) {
            holder.replyButton.setVisibility(View.INVISIBLE);
        } else {
            holder.replyButton.setCompoundDrawablesWithIntrinsicBounds(commentIcon, null,
                    null, null);
            holder.replyButton.setVisibility(View.VISIBLE);
            holder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guest users get the login dialog before any reply check.
                    if (AppPreferences.getInstance(threadActivity).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(threadActivity,
                                threadActivity.getString(R.string.info_see_user_no_login));
                    } else {
                        if (canReply) {
                            Logger.debug(post.postId + "");
                            threadActivity.replyToPost(post.postId, post.floor);
                        } else {
                            threadActivity.setListLocked(false);
                        }
                    }
                }
            });
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seven reason strings double as the dialog entries and as the text sent
                    // with the report, so the chosen entry's label is what the server receives.
                    final String[] reports = {
                            threadActivity.getResources()
                                    .getString(R.string.bang_report_1),
                            threadActivity.getResources()
                                    .getString(R.string.bang_report_2),
                            threadActivity.getResources()
                                    .getString(R.string.bang_report_3),
                            threadActivity.getResources()
                                    .getString(R.string.bang_report_4),
                            threadActivity.getResources()
                                    .getString(R.string.bang_report_5),
                            threadActivity.getResources()
                                    .getString(R.string.bang_report_6),
                            threadActivity.getResources()
                                    .getString(R.string.bang_report_7)};
                    // The dialog opens with the first reason preselected. Returning true from
                    // onSelection accepts the choice.
                    DialogUtils.showSingleChoiceDialog(threadActivity, "举报：" + post.subject,
                            reports, 0,
                            new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog,
                                                 View itemView, int which, CharSequence e) {
                                    threadInteractor.reportThread2(post.forumId, post.threadId,
                                            post.postId,
                                            reports[which])
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new rx.Subscriber() {

                                                @Override
                                                public void onNext(Object result) {
                                                    handleResult((Result) result);
                                                }

                                                @Override
                                                public void onCompleted() {

                                                }

                                                @Override
                                                public void onError(Throwable err) {
                                                    threadActivity.showToast("提交失败",
                                                            Toast.LENGTH_SHORT);
                                                }

                                                // Any response that reaches onNext shows "提交成功",
                                                // whatever its state. Only a stream error shows
                                                // "提交失败".
                                                public void handleResult(Result result) {
                                                    String tos = "";
                                                    tos = "提交成功";
                                                    threadActivity.showToast(tos,
                                                            Toast.LENGTH_SHORT);
                                                }
                                            });
                                    return true;
                                }
                            });
                }
            });
        }
    }

    /**
     * Fills the author line of a floor. Floor 1 records landlordId and always shows the creator
     * badge. Later floors show the badge only when their author matches the recorded floor-1
     * author, and choose dividers from the floor number, paging state and position.
     */
    private void bindHeader(final ThreadPost.BasePostItem item, final HeaderViewHolder holder,
                            int position) {
        final ThreadPost post = item.post;
        final ThreadPost.ThreadVerify verify = item.post.verify;
        // The grade is shown first. The role branch below may replace it with verify.subRole or
        // hide the level view.
        holder.levelText.setText(post.grade);
        holder.nameText.setText(post.author);
        if (post.floor == 1) {
            landlordId = post.authorId;
            holder.floorText.setText("1楼");
            holder.creatorBadge.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.shortDivider.setVisibility(View.GONE);
        } else {
            // Floor 2 gets the full divider. Other reply floors get the short one only when no
            // further pages follow, and the first list position never does. Nested hot-comment
            // adapters set hasMorePages true, so their rows never show it.
            holder.divider.setVisibility(post.floor == 2 ? View.VISIBLE : View.GONE);
            holder.shortDivider.setVisibility(post.floor != 2 && !hasMorePages
                    ? View.VISIBLE : View.GONE);
            if (position == 0) {
                holder.shortDivider.setVisibility(View.GONE);
            }
            // Example: floor 5 shows "5楼".
            holder.floorText.setText(String.format("%1$d楼", post.floor));
            // landlordId > 0 keeps the badge off until a floor-1 header has been bound by this
            // adapter.
            if (landlordId > 0 && landlordId == post.authorId) {
                holder.creatorBadge.setVisibility(View.VISIBLE);
            } else {
                holder.creatorBadge.setVisibility(View.GONE);
            }
        }

        int avatarSize = (int) threadActivity.getResources()
                .getDimension(R.dimen.bang_avatar_size);
        String url = ApiUrls.scaledAvatarUrl(post.authorId, avatarSize);

        // The avatar url requests the image at the avatar's pixel size, with circular display
        // options.
        ImageCacheLoader.display(url, holder.avatar, CommonUiUtil.circleAvatarImageOptions(threadActivity));

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangActions.openPersonalHome(threadActivity, post.authorId);
            }
        });
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BangActions.openPersonalHome(threadActivity, post.authorId);
            }
        });

        // Sets the VIP icon for the post's vipLevel.
        BangActions.setVipLevelIcon(holder.vipIcon, post.vipLevel);

        // verify must be non-null. An empty role clears the identity badge and hides the level
        // text. Unknown role strings clear the badge but still show subRole.
        if (!TextUtils.isEmpty(verify.role)) {
            if (verify.role.equals("专家")) {
                ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.EXPERT);
            } else if (verify.role.equals("达人")) {
                ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.DOYEN);
            } else if (verify.role.equals("老师")) {
                ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.TEACHER);
            } else {
                ViewBadgeHelper.setIdentityBadge(holder.userRoleText, UserItem.UserIdentity.UNKNOWN);
            }
            holder.levelText.setVisibility(View.VISIBLE);
            holder.levelText.setText(item.post.verify.subRole);
        } else {
            ViewBadgeHelper.setIdentityBadge(holder.userRoleText,UserItem.UserIdentity.UNKNOWN);
            holder.levelText.setVisibility(View.GONE);
        }

        // The time line shows post.dateline formatted by TimeUtils.formatForumTime.
        holder.timeText.setText(TimeUtils.formatForumTime(post.dateline));
    }

    /**
     * Skipped when the item or its data is null. Otherwise the shared related-thread adapter gets
     * this item's threads. A "view more" label links to the label group when the data names a
     * group with an id above 0; without one the empty view shows.
     */
    private void bindRelatedThreads(final ThreadPost.RelatedThreadItem item,
                                    final RelatedThreadViewHolder holder) {
        if (item != null && item.relatedThreadData != null) {
            if (relatedThreadAdapter == null) {
                relatedThreadAdapter = new RelatedThreadAdapter(threadActivity);
            }
            relatedThreadAdapter.setThreads(item.relatedThreadData.list);
            holder.listView.setAdapter(relatedThreadAdapter);
            holder.listView.setOnItemClickListener(relatedThreadClickListener);
            if (item.relatedThreadData.taggroup != null && item.relatedThreadData.taggroup.gid > 0) {
                holder.labelText.setText(
                        threadActivity.getString(R.string.view_more_related_label_thread,
                                item.relatedThreadData.taggroup.name));
                holder.labelText.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.labelText.setVisibility(View.VISIBLE);
                holder.emptyView.setVisibility(View.GONE);
                holder.labelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        threadActivity.trackEvent("content", "帖子-相关帖宝典", "帖子-相关帖宝典-" + item.relatedThreadData.taggroup.gid);

                        // The group screen gets the user's subscribed groups and the group looked
                        // up by the related data's gid.
                        LabelGroupDetailActivity.LabelGroupIntentBuilder builder =
                                new LabelGroupDetailActivity.LabelGroupIntentBuilder(threadActivity,
                                        userInfo.getSubscribedGroups(),
                                        userInfo.getGroupById(item.relatedThreadData.taggroup.gid));
                        builder.start();
                    }
                });
            } else {
                holder.labelText.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
                holder.labelText.setVisibility(View.GONE);
                holder.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Read when headers are bound and has no effect on rows already on screen. Nested hot-comment
     * adapters set it to true.
     */
    public void setHasMorePages(boolean hasNext) {
        this.hasMorePages = hasNext;
    }

    /**
     * Notifies so school-card rows are bound again with the new card, or hide when null is passed.
     */
    public void setSchoolCard(ResultSchoolCard item) {
        this.schoolCard = item;
        notifyDataSetChanged();
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }


    /**
     * Takes the standard android icon and text1 ids plus the wrapper that receives the click.
     */
    static class SchoolInfoViewHolder {
        public ImageView logoImage;
        public TextView nameText;
        public View wrapper;

        public SchoolInfoViewHolder(View view) {
            view.setTag(this);
            logoImage = (ImageView) view.findViewById(android.R.id.icon);
            nameText = (TextView) view.findViewById(android.R.id.text1);
            wrapper = view.findViewById(R.id.wraper);
        }
    }

    static class RelatedThreadViewHolder {
        public BangListView listView;
        public TextView labelText;
        public View dividerView;
        public View emptyView;

        public RelatedThreadViewHolder(View view) {
            view.setTag(this);
            listView = (BangListView) view.findViewById(android.R.id.list);
            labelText = (TextView) view.findViewById(R.id.more_related_label_thread);
            dividerView = view.findViewById(R.id.more_related_label_thread_divider);
            emptyView = view.findViewById(R.id.empty_related_label_view);
        }
    }

    static class HotCommentViewHolder {
        public BangListView listView;
        public View dividerView;
        private View wrapper;
        private boolean isNewHotPost;
        private ThreadPost.HotPostThreadItem hotPostItem;
        /**
         * A full ThreadPostAdapter of its own, created once per holder. It renders the hot replies
         * inside this row with the same row types as the thread.
         */
        private ThreadPostAdapter nestedAdapter;

        public HotCommentViewHolder(View view) {
            view.setTag(this);
            wrapper = view.findViewById(R.id.wraper);
            listView = (BangListView) view.findViewById(android.R.id.list);
            dividerView = view.findViewById(R.id.more_related_label_thread_divider);
        }

        /**
         * Rows are rebuilt only when this holder first sees a hot-post item. Binding the same item
         * instance again appends nothing. A different item arriving later rebuilds the rows.
         */
        public void bind(ThreadActivity threadActivity, ThreadPost.HotPostThreadItem item,
                         DisplayImageOptions displayOptions) {

            if(hotPostItem!=item){
                hotPostItem  = item;
                isNewHotPost = true;
            }else{
                isNewHotPost = false;
            }

            // Stays empty when the same item is bound again, so the add below appends nothing.
            List<ThreadPost.BasePostItem> tempPostItems = new ArrayList<>();

            if (nestedAdapter == null) {
                // hasMorePages true hides the short divider on every nested reply header.
                nestedAdapter = new ThreadPostAdapter(threadActivity, displayOptions);
                nestedAdapter.setHasMorePages(true);
            }

            if (isNewHotPost) {
                nestedAdapter.clearPostItemsAndRefresh();
            }

            // Each hot post is expanded into its own list of row items, in order, and they are
            // collected before a single add.
            if (nestedAdapter.getCount() == 0 && isNewHotPost) {
                for (int j = 0; j < item.hotposts.size(); j++) {
                    ThreadPost thread = item.hotposts.get(j);
                    tempPostItems.addAll(thread.parseHotPostItems(thread));
                }
            }
            nestedAdapter.addPostItems(tempPostItems);
            // The list is given the adapter on every bind, which makes it reread the nested rows.
            listView.setAdapter(nestedAdapter);
        }

        public void setVisibility(int visibility) {
            wrapper.setVisibility(visibility);
        }
    }

    public void setFetching(boolean isFetching) {
        this.isFetching = isFetching;
    }

    /**
     * Logs and tracks under the "content" category with action "like"; the key is built by the
     * praise handler.
     */
    public void logLike(String key) {
        logEvent("content", "like", key);
    }

    public void logUnlike(String key) {
        logEvent("content", "unlike", key);
    }

    /**
     * Writes the event to the log before passing it to the activity's tracker.
     */
    public void logEvent(String category, String action, String label) {
        Logger.warn(category + " " + action + " " + label);
        threadActivity.trackEvent(category, action, label);
    }

    // ================================ Holders ================================ //

    public static class HeaderViewHolder {
        /**
         * Every view is looked up once and the holder is stored as the row's tag, so reuse skips
         * these lookups.
         */
        public ImageView avatar;
        public TextView nameText;
        public TextView levelText;
        public TextView floorText;
        public ImageView vipIcon;
        public TextView creatorBadge;
        public TextView timeText;
        public View divider;
        public View shortDivider;
        public TextView userRoleText;

        public HeaderViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            nameText = (TextView) view.findViewById(R.id.name);
            levelText = (TextView) view.findViewById(R.id.level);
            floorText = (TextView) view.findViewById(R.id.floor);
            vipIcon = (ImageView) view.findViewById(R.id.vipLevel);
            creatorBadge = (TextView) view.findViewById(R.id.creatorBadge);
            userRoleText = (TextView) view.findViewById(R.id.userRole);
            divider = view.findViewById(R.id.divider);
            shortDivider = view.findViewById(R.id.short_divider);
            timeText = (TextView) view.findViewById(R.id.time);
            view.setTag(this);
        }
    }

    /**
     * Quote rows keep the root view so the binder can switch its highlight background.
     */
    public static class QuoteViewHolder {
        public View rootView;
        public PatchedTextView quoteText;

        public QuoteViewHolder(View view) {
            rootView = view;
            quoteText = (PatchedTextView) view.findViewById(R.id.quote);
            view.setTag(this);
        }
    }


    public static class ImageViewHolder {
        public ImageView imageView;

        /**
         * Sets a first layout size when the row is inflated: 0.7 of the image, 0.85 on dense
         * screens, or 0.3 for images 800px wide or more. Example: 1000x600 gives 300x180, while
         * 600x400 on a dense screen gives 510x340.
         */
        public ImageViewHolder(View view, ThreadPost.BasePostItem basePostItem) {
            imageView = (ImageView) view.findViewById(R.id.image);
            if (basePostItem != null) {
                try {
                    ThreadPost.ImagePostItem item =
                            (ThreadPost.ImagePostItem) basePostItem;
                    float scale = 0.7f;
                    if (isHighDensity) {
                        scale = 0.85f;
                    }
                    if (item != null && item.height > 0 && item.width > 0) {
                        if (item.width >= 800) {
                            scale = 0.3f;
                        }

                        int width = (int) (item.width * scale);
                        int height = (int) (item.height * scale);
                        FrameLayout.LayoutParams params =
                                new FrameLayout.LayoutParams(width, height);
                        params.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            view.setTag(this);
        }
    }

    public static class VCardViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView introText;
        public ImageView typeIcon;
        public RelativeLayout hotLayout;
        public ImageView hotThreadImage1;
        public ImageView hotThreadImage2;
        public TextView hotThreadTitle1;
        public TextView hotThreadTitle2;

        public VCardViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.vcard_avatar);
            nameText = (TextView) view.findViewById(R.id.vcard_name);
            introText = (TextView) view.findViewById(R.id.vcard_intro);
            typeIcon = (ImageView) view.findViewById(R.id.vcard_type_icon);
            hotLayout = (RelativeLayout) view.findViewById(R.id.layout_hot);
            hotThreadImage1 = (ImageView) view.findViewById(R.id.hot_thread_p1);
            hotThreadImage2 = (ImageView) view.findViewById(R.id.hot_thread_p2);
            hotThreadTitle1 = (TextView) view.findViewById(R.id.hot_thread_title1);
            hotThreadTitle2 = (TextView) view.findViewById(R.id.hot_thread_title2);
            view.setTag(this);
        }
    }

    /**
     * The base constructor already looks up the spacer view and sets the tag; this constructor
     * sets the tag again after adding its own views.
     */
    public static class TextViewHolder extends BasePostViewHolder {
        public View rootView;
        public PatchedTextView contentText;

        @SuppressLint("WrongViewCast") public TextViewHolder(View view) {
            super(view);
            rootView = view;
            contentText = (PatchedTextView) view.findViewById(R.id.content);
            view.setTag(this);
        }
    }

    static class BrowserViewHolder {
        public TextView titleText;
        public View wrapper;

        public BrowserViewHolder(View view) {
            wrapper = view.findViewById(R.id.wraper);
            titleText = (TextView) view.findViewById(R.id.title);
            view.setTag(this);
        }
    }


    public static class FileViewHolder {
        public TextView titleText;
        public TextView sizeText;
        public ImageView downloadIcon;
        public View wrapper;

        public FileViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.title);
            sizeText = (TextView) view.findViewById(R.id.text);
            downloadIcon = (ImageView) view.findViewById(R.id.download);
            wrapper = view.findViewById(R.id.wraper);
            view.setTag(this);
        }

        /**
         * Keys are lowercase extensions, matching the lowercased lookup in bindFilePost. "default"
         * is the fallback for any extension not listed.
         */
        public static HashMap<String, Integer> fileIconsByExtension = new HashMap<>();

        static {
            fileIconsByExtension.put("doc", R.drawable.bang_attach_word);
            fileIconsByExtension.put("docx", R.drawable.bang_attach_word);
            fileIconsByExtension.put("ppt", R.drawable.bang_attach_ppt);
            fileIconsByExtension.put("pptx", R.drawable.bang_attach_ppt);
            fileIconsByExtension.put("pdf", R.drawable.bang_attach_pdf);
            fileIconsByExtension.put("default", R.drawable.bang_attach_default);
            fileIconsByExtension.put("xls", R.drawable.bang_attach_excel);
            fileIconsByExtension.put("xlsx", R.drawable.bang_attach_excel);
        }

        /**
         * The icon is applied as the wrapper's background, not to a separate image view. Example:
         * "xlsx" gives the excel drawable, while "zip" or "" gives the default.
         */
        public void setIconByExtension(String ext) {
            if (fileIconsByExtension.containsKey(ext)) {
                this.wrapper.setBackgroundResource(fileIconsByExtension.get(ext));
            } else {
                this.wrapper.setBackgroundResource(fileIconsByExtension.get("default"));
            }
        }
    }

    /**
     * Inherits paddingView, which getView shows only on reply floors.
     */
    public static class FooterViewHolder extends BasePostViewHolder {
        public TextView replyButton;
        public TextView praiseCount;
        public TextView reportButton;
        public ImageView praiseIcon;
        public LinearLayout praiseLayout;

        public FooterViewHolder(View view) {
            super(view);
            replyButton = (TextView) view.findViewById(R.id.reply);
            praiseCount = (TextView) view.findViewById(R.id.tv_praise);
            reportButton = (TextView) view.findViewById(R.id.report);
            praiseIcon = (ImageView) view.findViewById(R.id.image_praise);
            praiseLayout = (LinearLayout) view.findViewById(R.id.praiseLayout);
            view.setTag(this);
        }
    }

    /**
     * paddingView is the left spacer for reply floors; TEXT and FOOTER rows toggle it. The
     * constructor sets the tag before the lookup, so subclasses that set it again only replace it
     * with themselves.
     */
    public static class BasePostViewHolder {
        public View paddingView;

        public BasePostViewHolder(View view) {
            view.setTag(this);

            paddingView = view.findViewById(R.id.paddingLeftView);
        }
    }

    static class DetailButtonViewHolder {
        public TextView detailButton;

        public DetailButtonViewHolder(View view) {
            view.setTag(this);
            detailButton = (TextView) view.findViewById(R.id.detail_button);
        }
    }

    static class AdViewHolder {
        public View rootView;
        public TextView userName;
        public TextView titleText;
        public ImageView avatar;

        public AdViewHolder(View view) {
            rootView = view;
            avatar = (ImageView) view.findViewById(R.id.advert_avatar);
            userName = (TextView) view.findViewById(R.id.advert_user);
            titleText = (TextView) view.findViewById(R.id.advert_title);
            view.setTag(this);
        }
    }

    /**
     * endOverlay sits in a FrameLayout, and the activity binder moves it by its top margin once
     * the banner has been scaled.
     */
    static class ActivityViewHolder {
        public TextView summaryText;
        public ImageView imageView;
        public View endOverlay;
        public TextView buttonText;
        public ImageView statusIcon;

        public ActivityViewHolder(View view) {
            view.setTag(this);
            endOverlay = view.findViewById(R.id.img_activity_end);
            summaryText = (TextView) view.findViewById(R.id.summary);
            imageView = (ImageView) view.findViewById(R.id.image);
            buttonText = (TextView) view.findViewById(R.id.button);
            statusIcon = (ImageView) view.findViewById(R.id.status);
        }
    }

    /**
     * Fields are bound by ButterKnife, which cannot inject private fields, so they stay
     * package-private or public.
     */
    public static class SchoolCardViewHolder {
        @BindView(R.id.school_avatar)
        ImageView schoolAvatar;
        @BindView(R.id.school_name)
        TextView schoolName;
        @BindView(R.id.school_level)
        TextView schoolLevel;
        @BindView(R.id.school_star)
        RatingBarView schoolStar;
        @BindView(R.id.school_vote)
        TextView schoolVote;
        @BindView(R.id.content)
        public View mView;
        @BindView(R.id.schoolCardLayout)
        public View schoolCardLayout;
        @BindView(R.id.schoolHeaderLayout)
        public View schoolHeaderLayout;

        public SchoolCardViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

        /**
         * A null card leaves the row untouched. Otherwise it shows name, logo, rating rounded half
         * up and a vote line when flags is above 0. The card click opens the school only when
         * index is above 0. The header click opens the nearby-school list filtered by area.
         */
        public void bind(final Context context, final ThreadData threadDataVo,
                         DisplayImageOptions displayImageOptions) {
            if (threadDataVo != null) {
                mView.setVisibility(View.VISIBLE);
                mView.requestLayout();
                schoolName.setText(TextUtils.isEmpty(threadDataVo.text) ? "" : threadDataVo.text);
                if (displayImageOptions != null) {
                    ImageLoader.getInstance()
                            .displayImage(threadDataVo.label, schoolAvatar, displayImageOptions);
                }
                schoolStar.setRating(DensityUtil.roundHalfUp(threadDataVo.scale));
                if (threadDataVo.flags > 0) {
                    schoolVote.setVisibility(View.VISIBLE);
                    schoolVote.setText(context.getString(R.string.target_school_school_info_vote,
                            threadDataVo.flags));
                } else {
                    schoolVote.setVisibility(View.GONE);
                }
                schoolCardLayout.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (threadDataVo != null && threadDataVo.index > 0) {
                            new SchoolDetailActivity.SchoolDetailLauncher(v.getContext(),
                                    threadDataVo.index).start();
                            AnalyticsHelper.trackEventWithContext(v.getContext(), "content", "相关学校",
                                    threadDataVo.text + "_" + threadDataVo.index);
                        }
                    }
                });
                schoolHeaderLayout.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new TargetSchoolActivity.IntentBuilder(v.getContext())
                                .setFilterArea(true)
                                .start();
                        AnalyticsHelper.trackEventWithContext(v.getContext(), "content", "相关学校",
                                "附近学校list");
                    }
                });
            }
        }

        /**
         * Hides only the content view; the holder's other views keep their state for the next
         * bind.
         */
        public void hide() {
            mView.setVisibility(View.GONE);
        }
    }


    /**
     * Not static because vote submission needs the enclosing adapter's thread activity and
     * interactor.
     */
    class PollViewHolder {
        public TextView descText;
        public TextView votersText;
        public TextView endTimeText;
        public MyListView optionList;

        final int layoutId = R.layout.list_post_item_vote;
        public Button submitButton;
        public ThreadPostResult.ThreadPollData pollData;
        private Context context;

        public PollViewHolder(View view, Context context) {
            this.context = context;
            optionList = (MyListView) view.findViewById(android.R.id.list);
            descText = (TextView) view.findViewById(R.id.tv_desc_vote);
            votersText = (TextView) view.findViewById(R.id.tv_join_voters);
            endTimeText = (TextView) view.findViewById(R.id.tv_join_endtime);
            submitButton = (Button) view.findViewById(R.id.button);
            view.setTag(this);
        }

        /**
         * Rebuilds everything for the poll item: header texts, a fresh option adapter, and a
         * selection map of option position to option id that starts empty on each bind. The option
         * rows' own binding may then remove the click listener set here, once the poll has ended
         * or the user has voted.
         */
        public void bind(final Context context, final ThreadPost.BasePostItem item, final int position) {

            pollData = ((ThreadPost.PollItem) item).pollData;

            bindVoters();

            bindDesc();

            bindEndTime();

            // A new adapter is created on each bind. Every option row is inflated from layoutId
            // and bound against the current pollData.
            optionList.setAdapter(new BaseAdapter() {
                @Override public Object getItem(int position) {
                    return getOption(position);
                }

                @Override public int getCount() {
                    return pollData.polloptions.size();
                }

                public ThreadPostResult.ThreadPollData.Polloptions getOption(int position) {
                    return pollData.polloptions.get(position);
                }

                @Override public long getItemId(int position) {
                    return getOption(position).polloptionid;
                }

                @Override public View getView(int position, View convertView, ViewGroup parent) {
                    PollOptionViewHolder holder;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(layoutId, null);
                        holder = new PollOptionViewHolder(convertView, context);
                    } else {
                        holder = (PollOptionViewHolder) convertView.getTag();
                    }
                    bindOption(holder, position);
                    return convertView;
                }

                private void bindOption(PollOptionViewHolder holder, int position) {
                    holder.bind(position, item.post.authorId);
                }
            });
            // Maps option position to option id and is owned by this bind's listeners, so binding
            // again drops any unsent choice.
            final Map<Integer, Long> hashMap = new HashMap<>();
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckBox cb_vote = (CheckBox) view.findViewById(R.id.cb_vote);
                    // Multi-choice example with maxchoices 2 and {0,1} picked: tapping 2 toasts
                    // the limit and changes nothing, while tapping 1 removes it and unchecks it,
                    // leaving {0}.
                    if (pollData.isCheckBox()) {
                        if (cb_vote.isChecked()) {
                            parent.getChildAt(position).findViewById(R.id.wraper1).setBackgroundColor(context.getResources().getColor(R.color.body_header_layout));
                            hashMap.remove(position);
                        }
                        //checkbox
                        if (pollData.maxchoices == hashMap.size()) {
                            // The limit is checked after a removal, so a tap on an already-checked
                            // option always goes through.
                            Toast.makeText(context, context.getString(R.string.poll_select_max, hashMap.size()), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!cb_vote.isChecked()) {
                            hashMap.put(position, pollData.polloptions.get(position).polloptionid);
                            view.findViewById(R.id.wraper1).setBackgroundColor(context.getResources().getColor(R.color.poll_item_bg));
                        }
                        cb_vote.setChecked(!cb_vote.isChecked());
                    } else {
                        // Single choice clears the previous pick's checkbox and highlight before
                        // storing the new one, so the map holds at most one entry.
                        if (hashMap.size() > 0) {
                            for (Integer key : hashMap.keySet()) {
                                CheckBox checkbox = (CheckBox) parent.getChildAt(key).findViewById(R.id.cb_vote);
                                checkbox.setChecked(false);
                                parent.getChildAt(key).findViewById(R.id.wraper1).setBackgroundColor(context.getResources().getColor(R.color.body_header_layout));
                                hashMap.clear();
                            }
                        }
                        hashMap.put(position, pollData.polloptions.get(position).polloptionid);

                        cb_vote.setChecked(true);
                        view.findViewById(R.id.wraper1).setBackgroundColor(context.getResources().getColor(R.color.poll_item_bg));
                    }
                    // The submit button is enabled only while at least one option is picked.
                    if (hashMap.size() == 0) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests see the login dialog and nothing is sent.
                    if (AppPreferences.getInstance(context).isYoukeUser()) {
                        DialogUtils.showNoLoginDialog(context, context.getString(R.string.bang_first_no_login));
                        return;
                    }
                    if (hashMap.size() == 0) {
                        Toast.makeText(context, "你还没有选择", Toast.LENGTH_LONG).show();
                    } else {
                        // Joins the picked option ids with commas and drops the last one, e.g. ids
                        // 11 and 13 give "11,13". HashMap iteration order is unspecified, so the
                        // order of the ids is too.
                        StringBuilder sb = new StringBuilder();
                        for (Integer key : hashMap.keySet()) {
                            sb.append(String.valueOf(hashMap.get(key)) + ",");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        Logger.warn("sb = " + sb.toString());
                        // Shows the presenter's progress dialog before the request starts.
                        threadActivity.getPresenter().showProgress();
                        threadInteractor.threadPoll2(item.post.threadId, sb.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new rx.Subscriber() {
                                    @Override
                                    public void onNext(Object result) {
                                        handleResult((Result) result);
                                    }

                                    @Override
                                    public void onCompleted() {
                                        // The progress dialog closes on completion or in
                                        // onError.
                                        threadActivity.getPresenter().dismissProgress();
                                    }

                                    @Override
                                    public void onError(Throwable err) {
                                        threadActivity.getPresenter().dismissProgress();
                                        threadActivity.showToast("提交失败",
                                                Toast.LENGTH_SHORT);
                                    }

                                    public void handleResult(Result result) {
                                        String tos = "";

                                        // State 100 is success and triggers a fresh post request
                                        // so the poll row shows new counts; -102 and -104 map to
                                        // already-voted and poll-over messages; any other state
                                        // shows the server's errorMsg.
                                        if (result.state == 100) {
                                            ((ThreadActivity) context).requestPosts();
                                            tos = context.getString(R.string.poll_success);
                                        } else if (result.state == -102) {
                                            tos = context.getString(R.string.polled);
                                        } else if (result.state == -104) {
                                            tos = context.getString(R.string.poll_over);
                                        } else {
                                            tos = result.errorMsg;
                                        }
                                        threadActivity.showToast(tos,
                                                Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                }
            });
        }

        /**
         * Shows the voter count through the join_voters string.
         */
        private void bindVoters() {
            votersText.setText(context.getString(R.string.join_voters, pollData.voters));
        }

        /**
         * Multi-choice polls state their maximum; single-choice polls show a fixed label.
         */
        private void bindDesc() {
            if (pollData.isCheckBox()) {
                descText.setText(
                        context.getString(R.string.poll_desc_check, pollData.maxchoices + ""));
            } else {
                descText.setText("单选投票");
            }
        }

        /**
         * retimes -1 hides the end time and shows submit only to users who have not voted. 0 shows
         * "over" and hides submit. Any other value shows the remaining time and applies the same
         * voted rule.
         */
        private void bindEndTime() {

            if ((int) pollData.retimes == -1) {
                endTimeText.setVisibility(View.GONE);
                hideSubmitIfVoted();
            } else if (pollData.retimes == 0) {
                endTimeText.setText(context.getString(R.string.poll_over));
                submitButton.setVisibility(View.GONE);
            } else {
                hideSubmitIfVoted();
                String remaining =
                        DensityUtil.formatDuration(pollData.retimes, context.getString(R.string.vote_end_time));
                endTimeText.setText(remaining);
            }
        }

        /**
         * ifVote decides whether the user has voted; a voted user never sees the submit button.
         */
        private void hideSubmitIfVoted() {
            submitButton.setVisibility(pollData.ifVote() ? View.GONE : View.VISIBLE);
        }

        class PollOptionViewHolder {
            private View itemWrapper;
            private View checkWrapper;

            /**
             * Bar colours cycle by option position through these eight entries.
             */
            private final int[] optionColors = {
                    R.color.poll_1,
                    R.color.poll_2,
                    R.color.poll_3,
                    R.color.poll_4,
                    R.color.poll_5,
                    R.color.poll_6,
                    R.color.poll_7,
                    R.color.poll_8
            };

            public PollOptionViewHolder(View view, Context context) {
                checkBox = (CheckBox) view.findViewById(R.id.cb_vote);
                titleText = (TextView) view.findViewById(R.id.vote_item_title);
                progressView = (VoteProgressView) view.findViewById(R.id.progress);
                checkWrapper = view.findViewById(R.id.wraper_check);
                itemWrapper = view.findViewById(R.id.wraper1);
                view.setTag(this);
            }

            public CheckBox checkBox;
            public TextView titleText;
            public VoteProgressView progressView;

            /**
             * Branches on whether the viewer wrote the post, whether the poll has ended and
             * whether the viewer has voted. The poster sees live bars before voting. Other users
             * see bars before voting only when visible or seeresult is 1. An ended or voted poll
             * clears the list's click listener, so taps no longer change the selection.
             */
            public void bind(int position, long authorId) {
                setTitle(position);
                if ((authorId + "").equals(AppPreferences.getInstance(context).getUser().uid)) {
                    ///当前用户id相等，展示投票详情
                    if (pollData.retimes == 0) {
                        // An ended poll the viewer took part in shows the viewer's choices and the
                        // bars; without a vote the check column is hidden.
                        if (pollData.ifVote()) {
                            showCheckBox(position);
                            applyVoteState(position);
                        } else {
                            checkWrapper.setVisibility(View.GONE);
                        }
                        optionList.setOnItemClickListener(null);
                    } else {
                        showCheckBox(position);

                        if (pollData.ifVote()) {
                            optionList.setOnItemClickListener(null);
                            applyVoteState(position);
                        } else {
                            showProgress(position);
                        }
                    }
                } else {
                    if (pollData.retimes == 0) {
                        if (pollData.ifVote()) {
                            showCheckBox(position);
                            applyVoteState(position);
                        } else {
                            ///公开投票结果
                            if (pollData.visible == 1 || pollData.seeresult == 1) {
                                progressView.setVisibility(View.VISIBLE);
                                showProgress(position);
                            } else {
                                progressView.setVisibility(View.GONE);
                                checkWrapper.setVisibility(View.GONE);
                            }
                        }
                        optionList.setOnItemClickListener(null);
                    } else {
                        showCheckBox(position);
                        if (pollData.ifVote()) {
                            optionList.setOnItemClickListener(null);
                            applyVoteState(position);
                        } else {
                            ///公开投票结果
                            if (pollData.visible == 1 || pollData.seeresult == 1) {
                                progressView.setVisibility(View.VISIBLE);
                                showProgress(position);
                            } else {
                                progressView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }

            /**
             * The checkbox always becomes visible, and multi-choice polls swap in the vote
             * drawable as its background.
             */
            public void showCheckBox(int position) {
                checkBox.setVisibility(View.VISIBLE);
                if (pollData.isCheckBox()) {
                    checkBox.setBackgroundResource(R.drawable.bang_vote_radio_bg);
                }
            }

            /**
             * The bar's maximum is the poll's total vote count. An option with zero votes gets the
             * neutral poll_bg colour; others take the palette colour for their position, e.g.
             * position 9 uses 9 % 8 = 1, poll_2.
             */
            public void showProgress(int position) {
                progressView.setVisibility(View.VISIBLE);
                progressView.setMaxValue(pollData.getAllPolls());
                if (pollData.polloptions.get(position).votes == 0) {
                    progressView.setBarColor(context.getResources().getColor(R.color.poll_bg));
                } else {
                    progressView.setBarColor(context.getResources().getColor(
                            optionColors[position % optionColors.length]));
                }

                progressView.setValue(pollData.polloptions.get(position).votes);
            }

            public void setTitle(int position) {
                titleText.setText(pollData.polloptions.get(position).polloption);
            }

            /**
             * An option counts as chosen when its id, as a string, is in useroptions. Chosen rows
             * get the highlight and a disabled checkbox; the rest get the plain background with
             * the check column kept invisible, so alignment holds. The bar is shown in both cases.
             */
            private void applyVoteState(int position) {
                boolean checked = pollData.useroptions.contains(
                        pollData.polloptions.get(position).polloptionid + "");
                if (checked) {
                    checkWrapper.setVisibility(View.VISIBLE);
                    checkBox.setEnabled(false);
                    itemWrapper.setBackgroundColor(context.getResources().getColor(R.color.poll_item_bg));
                } else {
                    checkWrapper.setVisibility(View.INVISIBLE);
                    itemWrapper.setBackgroundColor(context.getResources().getColor(R.color.body_header_layout));
                }
                showProgress(position);
            }
        }

    }


}
