/*
 * Renders one feed row about a discussion thread and handles taps on it. The constructor binds the
 * row's views and sets a row-wide tap listener once. bindItem then fills them from the
 * FeedResult.FeedItem wrapped in each ListItem. School-thread items get like and reply counters
 * plus taps on the avatar and name that open the school's detail page; other feed types hide the
 * counters and clear those listeners. The static create method inflates the row layout and builds
 * the holder around it.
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
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.adapter.FeedAdapter;
import com.zentania.android.home.main.HomeViewData;
import com.zentania.android.home.model.FeedResult;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import com.evnera.develop.date.TimeFormatUtil;

/**
 * 校园讨论
 */
public class VHFeedThread extends ItemViewHolder<HomeViewData> {
    @BindView(R.id.school_avatar)
    ImageView schoolAvatar;
    @BindView(R.id.school_name)
    TextView schoolName;
    @BindView(R.id.create_time) TextView createTime;
    @BindView(R.id.author_name)
    TextView authorName;
    @BindView(R.id.thread_title)
    TextView threadTitle;
    @BindView(R.id.thread_summary) TextView threadSummary;
    @BindView(R.id.reply_count)
    TextView replyCount;
    @BindView(R.id.praise_count)
    TextView praiseCount;

    /**
     * Taken from the shared counter once, when the class loads, so this row type has its own id
     * among holders that draw from DataAdapter.nextViewType.
     */
    public static final int viewType = DataAdapter.nextViewType++;
    public VHFeedThread(View itemView, HomeViewData parent) {
        super(itemView, parent);
        ButterKnife.bind(this, itemView);
        // The listener is set once per holder. It reads the inherited item when tapped, so it
        // follows whatever item was bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                    if (feedItem != null) {
                        // Only school threads open the thread screen, but the analytics event
                        // below is sent for every non-null feed item.
                        if (FeedAdapter.FeedType.getType(feedItem.object.type) == FeedAdapter.FeedType.TYPE_SCHOOL_THREAD) {
                            new ThreadActivity.ThreadIntentBuilder(v.getContext(), feedItem.object.id).launch();
                        }
                        AnalyticsHelper.trackEventWithContext(v.getContext(), "01_关注", "目标校", "目标校_讨论_"+feedItem.object.id);
                    }
                }
            }
        });
    }

    @Override
    public void bindItem(int position, ListItem i) {
        super.bindItem(position, i);
        if(i != null) {
            final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) i.getData();
            if (feedItem != null) {
                // The avatar is loaded only when the presenter supplies image options; otherwise
                // the ImageView keeps whatever it showed before.
                RecyclerConfig config = presenter.avatarOptionsHolder;
                if (config != null) {
                    ImageLoader.getInstance().displayImage(feedItem.actor.icon, schoolAvatar, config.imageOptions);
                }
                schoolName.setText(feedItem.actor.name);
                // create_time is parsed into a Date, and its millisecond value is turned into a
                // relative, human-readable time.
                final Date date = TimeFormatUtil.parseDate(feedItem.create_time);
                createTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
                threadTitle.setText(feedItem.object.title);
                threadSummary.setText(feedItem.object.summary);

                // The feed type code picks the layout. Example: a school thread with likes 3 and
                // replies 0 shows the praise counter "3" and hides the reply counter.
                if (FeedAdapter.FeedType.getType(feedItem.object.type) == FeedAdapter.FeedType.TYPE_SCHOOL_THREAD) {
                    // School threads get a fixed source label instead of the actor's name.
                    authorName.setText(presenter.resources.getString(R.string.thread_from, "家长讨论"));
                    praiseCount.setVisibility(feedItem.object.likes > 0 ? View.VISIBLE : View.GONE);
                    // The text is set even when the counter is hidden, so it is already current if
                    // the view is shown later.
                    praiseCount.setText(String.valueOf(feedItem.object.likes));
                    replyCount.setVisibility(feedItem.object.replies > 0 ? View.VISIBLE : View.GONE);
                    replyCount.setText(String.valueOf(feedItem.object.replies));
                    // Like the row listener, this one looks up the bound item at tap time rather
                    // than keeping the feedItem captured here.
                    schoolAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                            if (feedItem != null) {
                                new SchoolDetailActivity.SchoolDetailLauncher(v.getContext(), feedItem.actor.id).launch();
                            }
                        }
                    });
                    schoolName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
                            if (feedItem != null) {
                                new SchoolDetailActivity.SchoolDetailLauncher(v.getContext(), feedItem.actor.id).launch();
                            }
                        }
                    });
                } else {
                    // Other feed types name the actor as the source and show no counters.
                    authorName.setText(presenter.resources.getString(R.string.thread_from, feedItem.actor.name));
                    praiseCount.setVisibility(View.GONE);
                    replyCount.setVisibility(View.GONE);
                    // Holders are reused for other items, so clearing these listeners stops a row
                    // that once showed a school thread from still opening a school page.
                    schoolAvatar.setOnClickListener(null);
                    schoolName.setOnClickListener(null);
                }
            }
        }
    }

    public static VHFeedThread create(LayoutInflater inflater, ViewGroup parent, HomeViewData presenter) {
        // attachToRoot is false because the RecyclerView adds the item view to its parent itself.
        return new VHFeedThread(
                inflater.inflate(R.layout.recyclerview_item_feed_school_thread, parent, false), presenter);
    }
}
