/*
 * Shows one feed entry in a recycler list: the actor's icon and name, the creation time, and the
 * title and summary of the object the entry points to. When the object's type maps to
 * FeedType.TYPE_SCHOOL_THREAD, the entry also shows like and reply counts. The avatar and name
 * then open the school's detail page, and tapping the row opens ThreadActivity. For other types,
 * the source line shows the actor's name, the counts are hidden and only the row click's analytics
 * event remains. The row listener is set once in the constructor, and the avatar and name
 * listeners are reset on every bind. Each listener reads the holder's current data when clicked.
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
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base.holder.HolderConfig;
import com.zentania.android.home.adapter.FeedAdapter.FeedType;
import com.zentania.android.home.main.HomeItem;
import com.zentania.android.home.model.FeedResult.FeedItem;
import com.zentania.android.recyclerview.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.util.DateUtil;

import java.util.Date;

/**
 * 目标校论坛帖子
 */
public class FeedThreadHolder extends BaseViewHolder<HomeItem, HolderConfig> {
    @BindView(R.id.school_avatar)
    ImageView schoolAvatar;
    @BindView(R.id.school_name)
    TextView schoolName;
    @BindView(R.id.create_time)
    TextView createTime;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.thread_title)
    TextView threadTitle;
    @BindView(R.id.thread_summary)
    TextView threadSummary;
    @BindView(R.id.praise_count)
    TextView praiseCount;
    @BindView(R.id.reply_count)
    TextView replyCount;

    public FeedThreadHolder(View itemView, HolderConfig config) {
        super(itemView, config);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data is read at click time rather than captured, so a recycled holder acts
                // on the item it shows now.
                FeedItem feedItem = FeedThreadHolder.this.data.getFeedData();
                if (feedItem == null) return;
                if (FeedType.getType(feedItem.object.type) == FeedType.TYPE_SCHOOL_THREAD) {
                    new ThreadActivity.ThreadIntentBuilder(v.getContext(), feedItem.object.id).start();
                }
                // The event is logged for every item with feed data, even when the type opens
                // nothing. For example, object id 42 gives the label "目标校_讨论_42".
                AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "目标校", "目标校_讨论_" + feedItem.object.id);
            }
        });
    }

    @Override
    public void bindData(HomeItem item) {
        // The super call comes before the early return, so it runs for every item, including ones
        // without feed data.
        super.bindData(item);
        FeedItem feedItem = item.getFeedData();
        // When there is no feed data, the views keep the texts, visibilities and listeners from
        // the previous bind.
        if (feedItem == null) return;
        ImageLoader.getInstance().displayImage(feedItem.actor.icon, schoolAvatar, config.avatarOptions);
        schoolName.setText(feedItem.actor.name);
        // The create_time string is parsed into a Date, and its epoch milliseconds are what
        // DateUtil.formatTime renders.
        Date date = DateUtil.parse(feedItem.create_time);
        createTime.setText(DateUtil.formatTime(date.getTime()));
        threadTitle.setText(feedItem.object.title);
        threadSummary.setText(feedItem.object.summary);
        if (FeedType.getType(feedItem.object.type) == FeedType.TYPE_SCHOOL_THREAD) {
            authorName.setText(config.context.getString(R.string.thread_from, "家长讨论"));
            // A count of zero hides its view. The text is still written, so it is already correct
            // if a later bind shows the view.
            praiseCount.setVisibility(feedItem.object.likes > 0 ? View.VISIBLE : View.GONE);
            praiseCount.setText(String.valueOf(feedItem.object.likes));
            replyCount.setVisibility(feedItem.object.replies > 0 ? View.VISIBLE : View.GONE);
            replyCount.setText(String.valueOf(feedItem.object.replies));
            // These listeners are only set in this branch; the else branch clears them.
            schoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedItem feedItem = FeedThreadHolder.this.data.getFeedData();
                    if (feedItem == null) return;
                    new SchoolDetailActivity.SchoolDetailLauncher(v.getContext(), feedItem.actor.id).launch();
                }
            });
            schoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedItem feedItem = FeedThreadHolder.this.data.getFeedData();
                    if (feedItem == null) return;
                    new SchoolDetailActivity.SchoolDetailLauncher(v.getContext(), feedItem.actor.id).launch();
                }
            });
        } else {
            // Non-thread entries credit the actor's name instead of the fixed "家长讨论" label.
            authorName.setText(config.context.getString(R.string.thread_from, feedItem.actor.name));
            praiseCount.setVisibility(View.GONE);
            replyCount.setVisibility(View.GONE);
            schoolAvatar.setOnClickListener(null);
            schoolName.setOnClickListener(null);
        }
    }

    /**
     * Passing the parent with attachToRoot false lets the layout params come from the parent while
     * the RecyclerView attaches the view itself.
     */
    public static View createView(LayoutInflater inflater, ViewGroup v) {
        return inflater.inflate(R.layout.recyclerview_item_feed_school_thread, v, false);
    }
}
