/*
 * Shows one school-review entry of the home feed: school avatar and name, a relative post time,
 * the review text, a star rating, a fixed source label and a like count. The constructor attaches
 * the listeners once, and each reads the holder's current item when clicked. The card opens the
 * school's reputation page for the actor id and records an analytics event, while the avatar and
 * name open the school detail page. bindItem fills the views from the bound FeedResult.FeedItem,
 * and create inflates the review layout.
 */
package com.zentania.android.home.main.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.school.SchoolDetailActivity;
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.view.RatingBarView;

import java.util.Date;

import com.evnera.develop.date.TimeFormatUtil;

/**
 * 校园口碑
 */
public class VHFeedReview extends ItemViewHolder<HomeViewData> {
    @BindView(R.id.school_avatar)
    ImageView schoolAvatar;
    @BindView(R.id.school_name)
    TextView schoolName;
    @BindView(R.id.create_time) TextView createTime;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.review_content) TextView reviewContent;
    @BindView(R.id.review_stars)
    RatingBarView reviewStars;
    @BindView(R.id.praise_count)
    TextView praiseCount;

    /**
     * Taken from the shared counter when the class initializes, so it is distinct from the other
     * holders' types, but its number depends on initialization order.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    public VHFeedReview(View itemView, HomeViewData parent) {
        super(itemView, parent);
        // Runs before the listeners are set, since it assigns the view fields they use.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                    if (feedItem != null) {
                        // The reputation page is keyed by the school's actor id and not by the
                        // reviewed object, while the analytics label uses the object id.
                        new SchoolReputationActivity.SchoolReputationLauncher(v.getContext(), feedItem.actor.id).launch();
                        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "目标校", "目标校_口碑_"+feedItem.object.id);
                    }
                }
            }
        });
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
    }

    @Override
    public void bindItem(int position, ListItem i) {
        super.bindItem(position, i);
        // A null list item or null data skips every update, so the views keep what they showed
        // before.
        if(i != null) {
            final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) i.getData();
            if (feedItem != null) {
                RecyclerConfig config = presenter.avatarOptionsHolder;
                // The avatar is loaded only when an avatar config exists.
                if (config != null) {
                    ImageLoader.getInstance().displayImage(feedItem.actor.icon, schoolAvatar, config.imageOptions);
                }
                schoolName.setText(feedItem.actor.name);
                final Date date = TimeFormatUtil.parseDate(feedItem.create_time);
                createTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
                // The review text comes from object.title.
                reviewContent.setText(feedItem.object.title);
                // object.level is passed straight through as the rating value.
                reviewStars.setRating(feedItem.object.level);
                // The source label is a fixed literal, not taken from the item.
                authorName.setText(presenter.resources.getString(R.string.thread_from, "口碑点评"));
                // Hidden when likes is zero or negative; the text is set either way.
                praiseCount.setVisibility(feedItem.object.likes > 0 ? View.VISIBLE : View.GONE);
                praiseCount.setText(String.valueOf(feedItem.object.likes));
            }
        }
    }

    /**
     * Inflates with attachToRoot false, since the RecyclerView attaches item views itself.
     */
    public static VHFeedReview create(LayoutInflater inflater, ViewGroup parent, HomeViewData presenter) {
        return new VHFeedReview(
                inflater.inflate(R.layout.recyclerview_item_feed_school_review, parent, false), presenter);
    }
}
