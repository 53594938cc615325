/*
 * Feeds a RecyclerView with school activity cards of four kinds: reviews, news, discussion threads
 * and album photos. getItemViewType maps each item's object.type string to an integer code.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * views, choosing its branch by the holder's class. Each holder's constructor attaches one row
 * click listener; at click time it reads the current adapter position, opens a screen for that
 * card kind and records a tracking event through the hosting activity. The items list is the
 * single source for count, type and binding; addItems appends to it and clear empties it, both
 * under a lock, and both send range notifications.
 */
package com.zentania.android.home.adapter;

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
import java.util.List;

/**
 * Uses the base ViewHolder type so one adapter can return four holder classes; onBindViewHolder
 * recovers the concrete class with instanceof checks.
 */
public class SchoolFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; an object.type
     * outside the four known strings yields unknownType, -1.
     */
    private final int reviewType = 0;
    private final int newsType = 1;
    private final int threadType = 2;
    private final int albumType = 3;
    private final int unknownType = -1;

    /**
     * Monitor shared by addItems and clear, so that reading the current count and changing the
     * list happen as one step relative to each other.
     */
    private final Object lock = new Object();
    /**
     * Hosting screen: it supplies the inflater, the string resources, the context for launching
     * every detail screen, and trackEvent.
     */
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Avatar options come from the application-wide display info, so every avatar here loads the
     * same way as elsewhere in the app.
     */
    private DisplayImageOptions avatarOptions;
    /**
     * Album photos are cached in memory and on disk, and EXIF orientation is applied when they are
     * decoded.
     */
    private DisplayImageOptions photoOptions;

    /**
     * Backing list; every adapter position is an index into it, so it must change only through
     * addItems or clear to keep notifications in step.
     */
    private List<FeedResult.FeedItem> items;

    public SchoolFeedAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();

        avatarOptions = BangApplication.getInstance().getDisplayInfo().avatarOptions;
        photoOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        items = new ArrayList<>();
        // Allocated once and refilled on each album photo click rather than per click.
        albumPhotos = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The chain tests the codes in order; any other viewType, including unknownType, falls
        // back to the thread layout and holder, which onBindViewHolder handles as a non-thread
        // item.
        return viewType == reviewType ? new SchoolReviewHolder(inflater.inflate
                (R.layout.recyclerview_item_feed_school_review, parent, false))
                : viewType == newsType ? new SchoolNewsHolder(inflater.inflate
                (R.layout.recyclerview_item_feed_school_news, parent, false))
                : viewType == threadType ? new SchoolThreadHolder(inflater.inflate
                (R.layout.recyclerview_item_feed_school_thread, parent, false))
                : viewType == albumType ? new SchoolAlbumHolder(inflater.inflate
                (R.layout.recyclerview_item_feed_school_album, parent, false))
                : new SchoolThreadHolder(inflater.inflate
                (R.layout.recyclerview_item_feed_school_thread, parent, false));
    }

    /**
     * Scratch list handed to the album viewer; it is shared across all album rows and holds only
     * the last clicked photo.
     */
    private ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> albumPhotos;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured as final so the click listeners created below refer to the item bound now, not
        // the item at click time.
        final FeedResult.FeedItem item = getItem(position);
        if (holder instanceof SchoolReviewHolder) {
            ImageLoader.getInstance().displayImage(item.actor.icon,
                    ((SchoolReviewHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolReviewHolder) holder).mSchoolName.setText(item.actor.name);
            // create_time is parsed to a Date, and its epoch millis go to the friendly formatter;
            // the same pattern repeats in every branch.
            Date intoDate = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolReviewHolder) holder).mCreateTime.setText(
                    TimeFormatUtil.formatFriendlyTime(intoDate.getTime()));
            ((SchoolReviewHolder) holder).mReviewContent.setText(item.object.title);
            ((SchoolReviewHolder) holder).mReviewStars.setRating(item.object.level);
            ((SchoolReviewHolder) holder).mAuthorName.setText(
                    activity.getString(R.string.thread_from, "口碑点评"));
            ((SchoolReviewHolder) holder).mPraiseCount
                    .setVisibility(item.object.likes > 0 ? View.VISIBLE : View.GONE);
            ((SchoolReviewHolder) holder).mPraiseCount
                    .setText(String.valueOf(item.object.likes));

            ((SchoolReviewHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Avatar and name both open the school detail page for the actor id captured
                    // at bind time; the listeners are replaced on every bind.
                    new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                }
            });
            ((SchoolReviewHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                }
            });
        } else if (holder instanceof SchoolNewsHolder) {
            ImageLoader.getInstance().displayImage(item.actor.icon,
                    ((SchoolNewsHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolNewsHolder) holder).mSchoolName.setText(item.actor.name);
            Date intoDate = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolNewsHolder) holder).mCreateTime.setText(
                    TimeFormatUtil.formatFriendlyTime(intoDate.getTime()));
            ((SchoolNewsHolder) holder).mNewsTitle.setText(item.object.title);
            ((SchoolNewsHolder) holder).mDiscussCount
                    .setVisibility(item.object.comments > 0 ? View.VISIBLE : View.GONE);
            ((SchoolNewsHolder) holder).mDiscussCount
                    .setText(String.valueOf(item.object.comments));

            ((SchoolNewsHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                }
            });
            ((SchoolNewsHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                }
            });
        } else if (holder instanceof SchoolThreadHolder) {
            ImageLoader.getInstance().displayImage(item.actor.icon,
                    ((SchoolThreadHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolThreadHolder) holder).mSchoolName.setText(item.actor.name);
            Date intoDate = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolThreadHolder) holder).mCreateTime.setText(
                    TimeFormatUtil.formatFriendlyTime(intoDate.getTime()));
            ((SchoolThreadHolder) holder).mThreadTitle.setText(item.object.title);
            ((SchoolThreadHolder) holder).mThreadSummary.setText(item.object.summary);
            // Only items of type thread get counts and a clickable avatar and name. Any other type
            // that reached this holder shows the actor name as the source and hides both counts.
            // It also clears the header listeners, so a recycled view does not keep a listener
            // from an earlier thread row.
            if ("thread".equals(item.object.type)) {
                ((SchoolThreadHolder) holder).mAuthorName.setText(
                        activity.getString(R.string.thread_from, "家长讨论"));
                ((SchoolThreadHolder) holder).mPraiseCount
                        .setVisibility(item.object.likes > 0 ? View.VISIBLE : View.GONE);
                ((SchoolThreadHolder) holder).mPraiseCount
                        .setText(String.valueOf(item.object.likes));
                ((SchoolThreadHolder) holder).mReplyCount
                        .setVisibility(item.object.replies > 0 ? View.VISIBLE : View.GONE);
                ((SchoolThreadHolder) holder).mReplyCount
                        .setText(String.valueOf(item.object.replies));

                ((SchoolThreadHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                    }
                });
                ((SchoolThreadHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                    }
                });
            } else {
                ((SchoolThreadHolder) holder).mAuthorName
                        .setText(activity.getString(R.string.thread_from, item.actor.name));
                ((SchoolThreadHolder) holder).mPraiseCount.setVisibility(View.GONE);
                ((SchoolThreadHolder) holder).mReplyCount.setVisibility(View.GONE);
                ((SchoolThreadHolder) holder).mSchoolAvatar.setOnClickListener(null);
                ((SchoolThreadHolder) holder).mSchoolName.setOnClickListener(null);
            }
        } else if (holder instanceof SchoolAlbumHolder) {
            // Album cards follow the same header pattern, then size and load the photo.
            ImageLoader.getInstance().displayImage(item.actor.icon,
                    ((SchoolAlbumHolder) holder).mSchoolAvatar, avatarOptions);
            ((SchoolAlbumHolder) holder).mSchoolName.setText(item.actor.name);
            Date intoDate = TimeFormatUtil.parseDate(item.create_time);
            ((SchoolAlbumHolder) holder).mCreateTime.setText(
                    TimeFormatUtil.formatFriendlyTime(intoDate.getTime()));
            ((SchoolAlbumHolder) holder).mPhotoDesc.setText(item.object.title);

            // The photo width is the screen width minus a 60 dp margin. For example, if the screen
            // is 1080 px wide and 60 dp comes to 180 px, the width is 900 px.
            int albumPhotoMaxWidth = BangApplication.getInstance().getDisplayInfo().screenWidth
                    - DensityUtil.dipToPx(activity, 15 * 4);
            // The view's existing layout params object is changed in place before the image load,
            // so the request and the view use the same size.
            ViewGroup.LayoutParams layoutParams = ((SchoolAlbumHolder) holder).mAlbumPhoto.getLayoutParams();
            // The ratio is 4:3, with integer division: a width of 900 gives 675, and 901 gives
            // 2703 / 4 = 675.
            int albumPhotoMaxHeight = albumPhotoMaxWidth * 3 / 4;
            layoutParams.width = albumPhotoMaxWidth;
            layoutParams.height = albumPhotoMaxHeight;
            // The URL is built from the thread and image ids together with the computed pixel
            // size.
            String imageUrl = ImageUrlHelper.formatRangeWithStyle(item.object.thread_id,
                    item.object.image_id, albumPhotoMaxWidth, albumPhotoMaxHeight);
            ImageLoader.getInstance().displayImage(imageUrl,
                    ((SchoolAlbumHolder) holder).mAlbumPhoto, photoOptions);
            ((SchoolAlbumHolder) holder).mAuthorName.setText(
                    activity.getString(R.string.thread_from, "校园生活"));
            ((SchoolAlbumHolder) holder).mPraiseCount
                    .setVisibility(item.object.likes > 0 ? View.VISIBLE : View.GONE);
            ((SchoolAlbumHolder) holder).mPraiseCount
                    .setText(String.valueOf(item.object.likes));

            ((SchoolAlbumHolder) holder).mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                }
            });
            ((SchoolAlbumHolder) holder).mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new SchoolDetailActivity.SchoolDetailLauncher(activity, item.actor.id).launch();
                }
            });
            ((SchoolAlbumHolder) holder).mAlbumPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared list is cleared first, so the viewer receives exactly one photo:
                    // the clicked item's image id, with its title as the message.
                    albumPhotos.clear();
                    SchoolAlbumResult.SchoolAlbumPhoto albumPhoto = new SchoolAlbumResult.SchoolAlbumPhoto();
                    albumPhoto.fileId = item.object.image_id;
                    albumPhoto.message = item.object.title;
                    albumPhotos.add(albumPhoto);
                    // Index 0 opens the viewer on that single photo.
                    new SchoolAlbumViewActivity.SchoolAlbumViewLauncher(activity, item.object.thread_id,
                            albumPhotos, 0).launch();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the backing list; there are no header or footer rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is compared with equals on the constant, so a null type gives
        // unknownType instead of throwing.
        FeedResult.FeedItem curItem = getItem(position);
        return "review".equals(curItem.object.type) ? reviewType
                : "news".equals(curItem.object.type) ? newsType
                : "thread".equals(curItem.object.type) ? threadType
                : "album".equals(curItem.object.type) ? albumType
                : unknownType;
    }

    /**
     * Review card. Clicking the row opens the school's reputation page rather than a single
     * review.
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

        public SchoolReviewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, so it follows
                    // later inserts and removals. NO_POSITION means the row is no longer backed by
                    // data and the click is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FeedResult.FeedItem item = getItem(position);
                    new SchoolReputationActivity.SchoolReputationLauncher(activity, item.actor.id).launch();
                    // The tracking label ends with the feed object's id so that each review click
                    // can be told apart.
                    activity.trackEvent("05_学校", "目标校", "目标校_口碑_" + item.object.id);
                }
            });
        }
    }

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

        public SchoolNewsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FeedResult.FeedItem item = getItem(position);
                    // News details also receives a fresh 32-character random alphanumeric string,
                    // generated on every click.
                    new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(activity, item.object.id,
                            CommonUtil.randomAlphanumeric(32)).launch();
                    activity.trackEvent("05_学校", "目标校", "目标校_新闻_" + item.object.id);
                }
            });
        }
    }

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

        public SchoolThreadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FeedResult.FeedItem item = getItem(position);
                    // Only real threads open the thread screen. Other items shown with this holder
                    // do nothing on click but are still tracked below.
                    if ("thread".equals(item.object.type)) {
                        new ThreadActivity.ThreadIntentBuilder(activity, item.object.id).launch();
                    }
                    // Runs for every click with a valid position, whatever the type.
                    activity.trackEvent("05_学校", "目标校", "目标校_讨论_" + item.object.id);
                }
            });
        }
    }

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

        public SchoolAlbumHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FeedResult.FeedItem item = getItem(position);
                    // Opens the school's album by actor id; the single photo viewer is reached
                    // only through the photo's own listener.
                    new SchoolAlbumActivity.SchoolAlbumLauncher(activity, item.actor.id).launch();
                    activity.trackEvent("05_学校", "目标校", "目标校_相片_" + item.object.id);
                }
            });
        }
    }

    public FeedResult.FeedItem getItem(int position) {
        // Positions come from the RecyclerView and should lie in 0 to getItemCount() - 1; an
        // out-of-range index makes ArrayList throw.
        return items.get(position);
    }

    public void addItems(Collection<FeedResult.FeedItem> addItems) {
        synchronized (lock) {
            // The old size is the insertion start. For example, with 10 items, adding 5 notifies
            // positions 10 to 14.
            int positionStart = getItemCount();
            // addAll returns false for an empty collection, so no notification is sent then.
            if (items.addAll(addItems)) {
                notifyItemRangeInserted(positionStart, addItems.size());
            }
        }
    }

    public void clear() {
        synchronized (lock) {
            // The count is taken before clearing, because the removal notification needs the old
            // size; an already empty list sends nothing.
            int itemCount = getItemCount();
            if (itemCount > 0) {
                items.clear();
                notifyItemRangeRemoved(0, itemCount);
            }
        }
    }
}
