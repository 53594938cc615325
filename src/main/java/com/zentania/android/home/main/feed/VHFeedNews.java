/*
 * Shows one school-news entry of the home feed: school avatar and name, a relative post time, the
 * news title and a comment count. The constructor attaches the click listeners once, and each
 * reads the holder's current item when fired. A card click opens the news detail for the feed
 * object's id, while the avatar and name open the school detail for the actor id. bindItem copies
 * fields from the bound FeedResult.FeedItem into the views, and create inflates the news layout.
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
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import com.evnera.develop.date.TimeFormatUtil;

/**
 * 学校新闻
 */
public class VHFeedNews extends ItemViewHolder<HomeViewData> {
    @BindView(R.id.school_avatar)
    ImageView schoolAvatar;
    @BindView(R.id.school_name)
    TextView schoolName;
    @BindView(R.id.create_time) TextView createTime;
    @BindView(R.id.news_source)
    TextView newsSource;
    @BindView(R.id.news_title) TextView newsTitle;
    @BindView(R.id.discuss_count) TextView discussCount;

    /**
     * Drawn from the counter shared with the other holders when this class initializes, so it
     * differs from theirs, but its exact value depends on initialization order.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    public VHFeedNews(View itemView, HomeViewData parent) {
        super(itemView, parent);
        // Must run before the listeners are set, since it assigns the view fields they are
        // attached to.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                    if (feedItem != null) {
                        // A new random 32-character alphanumeric string is made on every click and
                        // passed along with the object id.
                        new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(v.getContext(),
                                feedItem.object.id, CommonUtil.randomAlphanumeric(32)).launch();
                        // The analytics label ends with the feed object's id.
                        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "目标校", "目标校_新闻_"+feedItem.object.id);
                    }
                }
            }
        });
        // Avatar and name share the same action, the school detail page for the actor id.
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
        // A null list item or null data skips all updates, leaving the previous content in place.
        if(i != null) {
            final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) i.getData();
            if (feedItem != null) {
                RecyclerConfig config = presenter.avatarOptionsHolder;
                // Avatar loading is skipped when the presenter holds no avatar config.
                if (config != null) {
                    ImageLoader.getInstance().displayImage(feedItem.actor.icon, schoolAvatar, config.imageOptions);
                }
                schoolName.setText(feedItem.actor.name);
                // create_time is parsed to a Date and shown as a friendly time computed from its
                // epoch millis.
                final Date date = TimeFormatUtil.parseDate(feedItem.create_time);
                createTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
                newsTitle.setText(feedItem.object.title);
                // Hidden for zero or fewer comments; the text is set either way.
                discussCount.setVisibility(feedItem.object.comments > 0 ? View.VISIBLE : View.GONE);
                discussCount.setText(String.valueOf(feedItem.object.comments));
            }
        }
    }

    /**
     * Inflates with attachToRoot false, since the RecyclerView attaches item views itself.
     */
    public static VHFeedNews create(LayoutInflater inflater, ViewGroup parent, HomeViewData presenter) {
        return new VHFeedNews(
                inflater.inflate(R.layout.recyclerview_item_feed_school_news, parent, false), presenter);
    }
}
