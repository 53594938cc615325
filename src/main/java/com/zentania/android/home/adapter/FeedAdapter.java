/*
 * Adapter for a RecyclerView feed that shows one caller-supplied header view at adapter position
 * 0, followed by feed items; adapter position p always maps to index p - 1 in the item list.
 * getItemViewType turns each item's object.type string into a FeedType index, and
 * onCreateViewHolder inflates the matching row layout. onBindViewHolder then fills that holder's
 * views and attaches avatar and name click listeners. Each holder constructor attaches a whole-row
 * click listener that finds its item from the holder's layout position, opens a detail screen and
 * records a tracking event. addItems and clearItems change the list and refresh every row.
 */
package com.zentania.android.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.school.SchoolAlbumActivity;
import com.weltario.bang.school.SchoolAlbumViewActivity;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.CommonUtil;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.home.model.FeedResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.view.RatingBarView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate, format strings and start screens, and cast to BaseActivity in every row
     * click handler, so it must be a BaseActivity instance or row clicks throw ClassCastException.
     */
    private Context context;
    /**
     * The same view instance is wrapped by every PlaceholderHolder this adapter creates; its
     * content is set up by the caller, since binding skips position 0.
     */
    private View headerView;
    private LayoutInflater inflater;
    private List<FeedResult.FeedItem> items;
    /**
     * Reused scratch list handed to the album viewer; each photo click clears it and refills it
     * with a single photo.
     */
    private ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> albumPhotos;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions photoOptions;

    public FeedAdapter(Context context, View header) {
        this.context = context;
        this.headerView = header;
        inflater = LayoutInflater.from(context);
        avatarOptions = BangApplication.getInstance().getDisplayInfo().avatarOptions;
        // Album photos are cached in memory and on disk and rotated according to their EXIF
        // orientation; avatars use the shared application options instead.
        photoOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        items = new ArrayList<FeedResult.FeedItem>();
        albumPhotos = new ArrayList<SchoolAlbumResult.SchoolAlbumPhoto>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType values come from FeedType.getIndex, so each branch matches one enum constant.
        if (viewType == FeedType.TYPE_FEED_HEADER.getIndex()) {
            return new PlaceholderHolder(headerView);
        } else if (viewType == FeedType.TYPE_SCHOOL_REVIEW.getIndex()) {
            View view = inflater.inflate(R.layout.recyclerview_item_feed_school_review, parent, false);
            return new SchoolReviewHolder(view);
        } else if (viewType == FeedType.TYPE_SCHOOL_NEWS.getIndex()) {
            View view = inflater.inflate(R.layout.recyclerview_item_feed_school_news, parent, false);
            return new SchoolNewsHolder(view);
        } else if (viewType == FeedType.TYPE_SCHOOL_THREAD.getIndex()) {
            View view = inflater.inflate(R.layout.recyclerview_item_feed_school_thread, parent, false);
            return new SchoolThreadHolder(view);
        } else if (viewType == FeedType.TYPE_SCHOOL_ALBUM.getIndex()) {
            View view = inflater.inflate(R.layout.recyclerview_item_feed_school_album, parent, false);
            return new SchoolAlbumHolder(view);
        } else {
            View view = inflater.inflate(R.layout.recyclerview_item_feed_school_thread, parent, false);
            return new SchoolThreadHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // skip header holder
        if (position == 0) {
            return;
        }
        // Shifts past the header row: adapter position 1 reads items[0].
        final FeedResult.FeedItem item = getItem(position - 1);
        if (holder instanceof SchoolReviewHolder) {
            ImageLoader.getInstance().displayImage(item.actor.icon, ((SchoolReviewHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolReviewHolder) holder).mSchoolName.setText(item.actor.name);
            // create_time is parsed to a Date and passed on as epoch milliseconds to get relative
            // display text.
            Date date = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolReviewHolder) holder).mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
            ((SchoolReviewHolder) holder).mReviewContent.setText(item.object.title);
            ((SchoolReviewHolder) holder).mReviewStars.setRating(item.object.level);
            ((SchoolReviewHolder) holder).mAuthorName.setText(context.getString(R.string.thread_from, "口碑点评"));
            ((SchoolReviewHolder) holder).mPraiseCount.setVisibility(item.object.likes > 0 ? View.VISIBLE : View.GONE);
            ((SchoolReviewHolder) holder).mPraiseCount.setText(String.valueOf(item.object.likes));
            // set listener
            ((SchoolReviewHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                }
            });
            ((SchoolReviewHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                }
            });
        } else if (holder instanceof SchoolNewsHolder) {
            ImageLoader.getInstance().displayImage(item.actor.icon, ((SchoolNewsHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolNewsHolder) holder).mSchoolName.setText(item.actor.name);
            Date date = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolNewsHolder) holder).mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
            ((SchoolNewsHolder) holder).mNewsTitle.setText(item.object.title);
            ((SchoolNewsHolder) holder).mDiscussCount.setVisibility(item.object.comments > 0 ? View.VISIBLE : View.GONE);
            ((SchoolNewsHolder) holder).mDiscussCount.setText(String.valueOf(item.object.comments));
            // set listener
            ((SchoolNewsHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                }
            });
            ((SchoolNewsHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                }
            });
        } else if (holder instanceof SchoolThreadHolder) {
            ImageLoader.getInstance().displayImage(item.actor.icon, ((SchoolThreadHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolThreadHolder) holder).mSchoolName.setText(item.actor.name);
            Date date = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolThreadHolder) holder).mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
            ((SchoolThreadHolder) holder).mThreadTitle.setText(item.object.title);
            ((SchoolThreadHolder) holder).mThreadSummary.setText(item.object.summary);
            // This holder also serves fallback types, so the real thread layout is only filled
            // when the type string actually maps to thread.
            if (FeedAdapter.FeedType.getType(item.object.type) == FeedType.TYPE_SCHOOL_THREAD) {
                ((SchoolThreadHolder) holder).mAuthorName.setText(context.getString(R.string.thread_from, "家长讨论"));
                ((SchoolThreadHolder) holder).mPraiseCount.setVisibility(item.object.likes > 0 ? View.VISIBLE : View.GONE);
                ((SchoolThreadHolder) holder).mPraiseCount.setText(String.valueOf(item.object.likes));
                ((SchoolThreadHolder) holder).mReplyCount.setVisibility(item.object.replies > 0 ? View.VISIBLE : View.GONE);
                ((SchoolThreadHolder) holder).mReplyCount.setText(String.valueOf(item.object.replies));
                // set listener
                ((SchoolThreadHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                    }
                });
                ((SchoolThreadHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                    }
                });
            } else {
                ((SchoolThreadHolder) holder).mAuthorName.setText(context.getString(R.string.thread_from, item.actor.name));
                ((SchoolThreadHolder) holder).mPraiseCount.setVisibility(View.GONE);
                ((SchoolThreadHolder) holder).mReplyCount.setVisibility(View.GONE);
                ((SchoolThreadHolder) holder).mSchoolAvatar.setOnClickListener(null);
                ((SchoolThreadHolder) holder).mSchoolName.setOnClickListener(null);
            }

        } else if (holder instanceof SchoolAlbumHolder) {
            ImageLoader.getInstance().displayImage(item.actor.icon, ((SchoolAlbumHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolAlbumHolder) holder).mSchoolName.setText(item.actor.name);
            Date date = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolAlbumHolder) holder).mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
            ((SchoolAlbumHolder) holder).mPhotoDesc.setText(item.object.title);
            // Photo width is the screen width minus 60dp in pixels, and height is three quarters
            // of that; for example, a 1080 px screen where 60dp is 180 px gives 900 x 675.
            int mPhotoWidth = BangApplication.getInstance().getDisplayInfo().screenWidth - DensityUtil.dipToPx(context, 60);
            int mPhotoHeight = mPhotoWidth * 3 / 4;
            // The image view is sized in place to the same pixel size that is requested in the
            // URL, so the loaded image fits the view.
            ViewGroup.LayoutParams layoutParams = ((SchoolAlbumHolder) holder).mAlbumPhoto.getLayoutParams();
            layoutParams.width = mPhotoWidth;
            layoutParams.height = mPhotoHeight;
            // Builds the image address from the thread and image ids plus the computed pixel size,
            // so a scaled image is fetched instead of the full one.
            String url = ImageUrlHelper.formatRangeWithStyle(item.object.thread_id, item.object.image_id, mPhotoWidth, mPhotoHeight);
            ImageLoader.getInstance().displayImage(url, ((SchoolAlbumHolder) holder).mAlbumPhoto, photoOptions);
            ((SchoolAlbumHolder) holder).mAuthorName.setText(context.getString(R.string.thread_from, "校园生活"));
            ((SchoolAlbumHolder) holder).mPraiseCount.setVisibility(item.object.likes > 0 ? View.VISIBLE : View.GONE);
            ((SchoolAlbumHolder) holder).mPraiseCount.setText(String.valueOf(item.object.likes));
            // set listener
            ((SchoolAlbumHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                }
            });
            ((SchoolAlbumHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(context, item.actor.id).start();
                }
            });
            ((SchoolAlbumHolder) holder).mAlbumPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer is given only this one photo, at start index 0, rather than the
                    // whole album.
                    albumPhotos.clear();
                    SchoolAlbumResult.SchoolAlbumPhoto photo = new SchoolAlbumResult.SchoolAlbumPhoto();
                    photo.fileId = item.object.image_id;
                    photo.message = item.object.title;
                    albumPhotos.add(photo);
                    new SchoolAlbumViewActivity.SchoolAlbumViewLauncher(context, item.object.thread_id, albumPhotos, 0).start();
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, even when the item list is empty.
        if (position == 0) {
            return FeedType.TYPE_FEED_HEADER.getIndex();
        }
        FeedResult.FeedItem item = getItem(position - 1);
        // Converts the item's type string to an enum and then to its int index; a missing or
        // unrecognised string becomes UNKNOWN, -1.
        return FeedAdapter.FeedType.getType(item.object.type).getIndex();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty feed still has a count of 1.
        return 1 + items.size();
    }

    /**
     * Counts feed items only, not including the header.
     */
    public int getDataSize() {
        return items.size();
    }

    /**
     * Takes a list index, not an adapter position; callers subtract 1 from adapter positions
     * first.
     */
    public FeedResult.FeedItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Appends after any existing items, then rebinds every row, including the header.
     */
    public void addItems(Collection<FeedResult.FeedItem> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Empties the list; after the refresh only the header row remains.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Wraps the shared header view; onBindViewHolder does nothing for it.
     */
    public class PlaceholderHolder extends RecyclerView.ViewHolder {

        public PlaceholderHolder(View view) {
            super(view);
        }
    }

    /**
     * Views are injected by ButterKnife in the constructor, so the fields must stay non-private
     * and their ids must exist in the review layout.
     */
    public class SchoolReviewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.school_avatar)
        ImageView mSchoolAvatar;
        @BindView(R.id.school_name)
        TextView mSchoolName;
        @BindView(R.id.create_time)
        TextView mCreateTime;
        @BindView(R.id.review_content)
        TextView mReviewContent;
        @BindView(R.id.review_stars)
        RatingBarView mReviewStars;
        @BindView(R.id.author_name)
        TextView mAuthorName;
        @BindView(R.id.praise_count)
        TextView mPraiseCount;

        public SchoolReviewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The row click reads the current layout position minus 1 at click time, so it follows
            // the item now shown rather than the item at creation. It opens the school's
            // reputation screen and tracks the object id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedResult.FeedItem item = getItem(getLayoutPosition() - 1);
                    new SchoolReputationActivity.SchoolReputationLauncher(context, item.actor.id).start();
                    ((BaseActivity) context).trackEvent("01_关注", "目标校", "目标校_口碑_" + item.object.id);
                }
            });
        }
    }

    /**
     * Views come from the news layout; only the title and discussion count are item-specific
     * beyond the shared actor header.
     */
    public class SchoolNewsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.school_avatar)
        ImageView mSchoolAvatar;
        @BindView(R.id.school_name)
        TextView mSchoolName;
        @BindView(R.id.create_time)
        TextView mCreateTime;
        @BindView(R.id.news_title)
        TextView mNewsTitle;
        @BindView(R.id.discuss_count)
        TextView mDiscussCount;

        public SchoolNewsHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Opens the news detail for the object id, passing a fresh random 32-character
            // alphanumeric string on every click, then tracks the object id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedResult.FeedItem item = getItem(getLayoutPosition() - 1);
                    new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(context, item.object.id,
                            CommonUtil.randomAlphanumeric(32)).start();
                    ((BaseActivity) context).trackEvent("01_关注", "目标校", "目标校_新闻_" + item.object.id);
                }
            });
        }
    }

    /**
     * Shared by real thread items and by every type that falls back to the thread layout.
     */
    public class SchoolThreadHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.school_avatar)
        ImageView mSchoolAvatar;
        @BindView(R.id.school_name)
        TextView mSchoolName;
        @BindView(R.id.create_time)
        TextView mCreateTime;
        @BindView(R.id.thread_title)
        TextView mThreadTitle;
        @BindView(R.id.thread_summary)
        TextView mThreadSummary;
        @BindView(R.id.author_name)
        TextView mAuthorName;
        @BindView(R.id.praise_count)
        TextView mPraiseCount;
        @BindView(R.id.reply_count)
        TextView mReplyCount;

        public SchoolThreadHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only items whose type string maps to thread open the thread screen; fallback
                    // items still record the tracking event on click.
                    FeedResult.FeedItem item = getItem(getLayoutPosition() - 1);
                    if (FeedAdapter.FeedType.getType(item.object.type) == FeedType.TYPE_SCHOOL_THREAD) {
                        new ThreadActivity.ThreadIntentBuilder(context, item.object.id).start();
                    }
                    ((BaseActivity) context).trackEvent("01_关注", "目标校", "目标校_讨论_" + item.object.id);
                }
            });
        }
    }

    /**
     * Views come from the album layout; the album photo view also has its own click listener, set
     * in onBindViewHolder, which opens the single-photo viewer.
     */
    public class SchoolAlbumHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.school_avatar)
        ImageView mSchoolAvatar;
        @BindView(R.id.school_name)
        TextView mSchoolName;
        @BindView(R.id.create_time)
        TextView mCreateTime;
        @BindView(R.id.photo_desc)
        TextView mPhotoDesc;
        @BindView(R.id.album_photo)
        ImageView mAlbumPhoto;
        @BindView(R.id.author_name)
        TextView mAuthorName;
        @BindView(R.id.praise_count)
        TextView mPraiseCount;

        public SchoolAlbumHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // A click on the row outside the photo and the avatar opens the school's album list
            // for the actor, and tracks the object id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedResult.FeedItem item = getItem(getLayoutPosition() - 1);
                    new SchoolAlbumActivity.SchoolAlbumLauncher(context, item.actor.id).start();
                    ((BaseActivity) context).trackEvent("01_关注", "目标校", "目标校_相片_" + item.object.id);
                }
            });
        }
    }

    /**
     * Maps the server's type strings to the distinct int indexes that serve as RecyclerView view
     * types; header uses index 0, and UNKNOWN uses -1 for any string that does not match.
     */
    public enum FeedType {
        TYPE_FEED_HEADER("header", 0),
        TYPE_SCHOOL_REVIEW("review", 1),
        TYPE_SCHOOL_NEWS("news", 2),
        TYPE_SCHOOL_THREAD("thread", 3),
        TYPE_SCHOOL_ALBUM("album", 4),
        UNKNOWN("", -1);

        private final String name;
        private final int index;

        FeedType(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Returns the server type string rather than the constant name.
         */
        @Override
        public String toString() {
            return name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Lookup from type string to constant, filled once when the enum class is initialised.
         */
        private static final Map<String, FeedAdapter.FeedType> TYPE_MAP;

        static {
            // Runs after all constants exist, so values() returns every constant, UNKNOWN
            // included.
            FeedType[] types = values();
            TYPE_MAP = new HashMap<String, FeedAdapter.FeedType>();
            for (FeedType type : types) {
                TYPE_MAP.put(type.name, type);
            }
        }

        /**
         * Returns UNKNOWN for any string not in the map, including null, since
         * HashMap.containsKey(null) is false when no null key was stored.
         */
        public static FeedAdapter.FeedType getType(String feedType) {
            FeedAdapter.FeedType type = UNKNOWN;
            if (TYPE_MAP.containsKey(feedType)) {
                type = TYPE_MAP.get(feedType);
            }
            return type;
        }
    }
}
