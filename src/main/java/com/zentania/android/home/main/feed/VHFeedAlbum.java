/*
 * Shows one school-album entry of the home feed as a card: the school's avatar and name, a
 * relative post time, the photo title, one large photo and a like count. The constructor attaches
 * the click listeners once. Each listener reads the holder's current item when clicked, so a
 * recycled holder acts on whatever entry it holds at that moment. bindItem fills the views from
 * the FeedResult.FeedItem inside the bound list item, sizing the photo to the screen before
 * loading it through ImageLoader. create inflates the album layout and hands the view to the
 * constructor.
 */
package com.zentania.android.home.main.feed;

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
import com.weltario.bang.school.model.SchoolAlbumResult;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.DensityUtil;
import com.weltario.bang.util.ImageUrlHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;

import com.evnera.develop.date.TimeFormatUtil;

/**
 * 校园相册
 */
public class VHFeedAlbum extends ItemViewHolder<HomeViewData> {
    @BindView(R.id.school_avatar)
    ImageView schoolAvatar;
    @BindView(R.id.school_name)
    TextView schoolName;
    @BindView(R.id.create_time) TextView createTime;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.photo_desc) TextView photoDesc;
    @BindView(R.id.album_photo)
    ImageView albumPhoto;
    @BindView(R.id.praise_count)
    TextView praiseCount;

    /**
     * Reused list that is handed to the photo viewer; it is cleared and refilled on each photo
     * click, so it holds at most one photo.
     */
    protected ArrayList<SchoolAlbumResult.SchoolAlbumPhoto> photos;

    /**
     * Taken once, when the class is initialized, from a counter shared by the holders that use
     * DataAdapter.nextViewType. The value differs from theirs, but the exact number depends on
     * which class is initialized first, so compare against this field and never against a literal.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    public VHFeedAlbum(View itemView, HomeViewData parent) {
        super(itemView, parent);
        // Must run before the listeners below are attached, because it assigns the view fields
        // they are set on.
        ButterKnife.bind(this, itemView);
        photos = new ArrayList<>();
        // A click on the card outside the views that have their own listeners opens the school's
        // album for the actor id and records an analytics event whose label ends with the feed
        // object's id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                    if (feedItem != null) {
                        new SchoolAlbumActivity.SchoolAlbumLauncher(v.getContext(), feedItem.actor.id).launch();
                        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "目标校", "目标校_相片_"+feedItem.object.id);
                    }
                }
            }
        });
        // Avatar and name share one action, the school detail page for the actor id; their own
        // listeners take the click instead of the card.
        schoolAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                    if (feedItem != null) {
                        new SchoolDetailActivity.SchoolDetailLauncher(v.getContext(), feedItem.actor.id).launch();
                    }
                }
            }
        });
        schoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                    if (feedItem != null) {
                        new SchoolDetailActivity.SchoolDetailLauncher(v.getContext(), feedItem.actor.id).launch();
                    }
                }
            }
        });
        // Builds a one-photo list from the feed object's image id and title, then opens the viewer
        // for the object's thread id at index 0, the only entry.
        albumPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                    if (feedItem != null) {
                        // Cleared first so that photos from earlier clicks do not pile up in the
                        // shared list.
                        photos.clear();
                        SchoolAlbumResult.SchoolAlbumPhoto photo = new SchoolAlbumResult.SchoolAlbumPhoto();
                        photo.fileId = feedItem.object.image_id;
                        photo.message = feedItem.object.title;
                        photos.add(photo);
                        new SchoolAlbumViewActivity.SchoolAlbumViewLauncher(v.getContext(), feedItem.object.thread_id, photos, 0).launch();
                    }
                }
            }
        });
    }
    @Override
    public void bindItem(int position, ListItem i) {
        super.bindItem(position, i);
        // A null list item or null data skips every update, leaving the views with what they
        // showed before.
        if(i != null) {
            final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) i.getData();
            if (feedItem != null) {
                RecyclerConfig avatarConfig = presenter.avatarOptionsHolder;
                RecyclerConfig bannerConfig = presenter.bannerOptionsHolder;

                // The avatar is loaded only when the presenter holds an avatar config; otherwise
                // that image view is left untouched.
                if (avatarConfig != null) {
                    ImageLoader.getInstance().displayImage(feedItem.actor.icon, schoolAvatar, avatarConfig.imageOptions);
                }
                schoolName.setText(feedItem.actor.name);
                // create_time is parsed to a Date, and its epoch millis are turned into a friendly
                // relative time.
                final Date date = TimeFormatUtil.parseDate(feedItem.create_time);
                createTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
                photoDesc.setText(feedItem.object.title);
                // 4:3 photo spanning the screen width minus a 60dp margin
                final int photoWidth = BangApplication.getInstance().getDisplayInfo().screenWidth - DensityUtil.dipToPx(itemView.getContext(), 60);
                // The view's own params object is edited in place with the computed size.
                ViewGroup.LayoutParams layoutParams = albumPhoto.getLayoutParams();
                // Multiplying before dividing keeps precision. With a 1080px screen at density 3,
                // 60dp is 180px, so the width is 900 and the height is 900*3/4 = 675. A width of
                // 901 gives 2703/4 = 675 after integer truncation.
                final int height = photoWidth * 3 / 4;
                layoutParams.width = photoWidth;
                layoutParams.height = height;
                // The URL asks for the image at the same pixel size the view is given, addressed
                // by thread id and image id.
                String fileUrl = ImageUrlHelper.formatRangeWithStyle(
                        feedItem.object.thread_id,
                        feedItem.object.image_id,
                        photoWidth,
                        height);
                ImageLoader.getInstance().displayImage(fileUrl, albumPhoto, bannerConfig.imageOptions);
                // The source label always uses the same fixed literal, whatever the actor.
                authorName.setText(presenter.resources.getString(R.string.thread_from, "校园生活"));
                // Hidden when likes is zero or negative; the text is set either way.
                praiseCount.setVisibility(feedItem.object.likes > 0 ? View.VISIBLE : View.GONE);
                praiseCount.setText(String.valueOf(feedItem.object.likes));

            }
        }
    }

    /**
     * Inflates with attachToRoot false, since the RecyclerView attaches item views itself.
     */
    public static VHFeedAlbum create(LayoutInflater inflater, ViewGroup parent, HomeViewData presenter) {
        return new VHFeedAlbum(
                inflater.inflate(R.layout.recyclerview_item_feed_school_album, parent, false), presenter);
    }
}
