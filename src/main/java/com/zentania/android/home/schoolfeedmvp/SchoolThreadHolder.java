/*
 * Shows one school feed entry in a list row: the actor's icon and name, a relative creation time,
 * and the object's title and summary. bindItem branches on the object's type. For "thread" entries
 * it shows like and reply counts when they are positive, makes the avatar and name open the
 * actor's school detail screen, and makes the row open the thread while logging an analytics
 * event. Any other type puts the actor's name in the author line, hides the counts and removes all
 * three click listeners. Because holders are reused, each bind either sets or clears those
 * listeners, so no row keeps another entry's handlers.
 */
package com.zentania.android.home.schoolfeedmvp;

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
import com.zentania.android.home.model.FeedResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.Date;

/**
 * 目标校——》家长讨论
 *
 */
public class SchoolThreadHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Claims the next number from the shared counter once, at class initialization, giving this
     * holder its own view type.
     */
    public static final int viewType = DataAdapter.nextViewType++;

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

    public SchoolThreadHolder(View itemView, SchoolFeedViewConfig presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    public static SchoolThreadHolder create(LayoutInflater inflater, ViewGroup parent,
            SchoolFeedViewConfig presenter) {
        // Inflated without attaching to parent; parent only supplies the layout params.
        View view = inflater.inflate(R.layout.recyclerview_item_feed_school_thread,
                parent, false);
        return new SchoolThreadHolder(view, presenter);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
        if (feedItem != null) {
            ImageLoader.getInstance().displayImage(feedItem.actor.icon, mSchoolAvatar, presenter.imageOptions);
            mSchoolName.setText(feedItem.actor.name);
            // create_time is parsed into a Date, and its epoch milliseconds are passed to
            // formatFriendlyTime.
            Date date = TimeFormatUtil.parseDate(feedItem.create_time);
            mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
            mThreadTitle.setText(feedItem.object.title);
            mThreadSummary.setText(feedItem.object.summary);
            // The literal comes first, so a null type takes the else branch instead of throwing.
            if ("thread".equals(feedItem.object.type)) {
                // Thread entries fill the thread_from format with a fixed label, while other types
                // fill it with the actor's name.
                mAuthorName.setText(presenter.activity.getString(R.string.thread_from, "家长讨论"));
                // Visibility and text are set separately: likes of 0 hides the label, though its
                // text is still set to "0".
                mPraiseCount.setVisibility(feedItem.object.likes > 0 ? View.VISIBLE : View.GONE);
                mPraiseCount.setText(String.valueOf(feedItem.object.likes));
                mReplyCount.setVisibility(feedItem.object.replies > 0 ? View.VISIBLE : View.GONE);
                mReplyCount.setText(String.valueOf(feedItem.object.replies));
                // Set only on the thread branch; other types clear them.
                mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchoolDetailActivity.SchoolDetailLauncher(presenter.activity, feedItem.actor.id).launch();
                    }
                });
                mSchoolName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delegates to the avatar, so both views run whatever listener the avatar
                        // currently holds.
                        mSchoolAvatar.performClick();
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ThreadActivity.ThreadIntentBuilder(presenter.activity, feedItem.object.id).launch();
                        // The event label ends with the thread's object id; for example, id 42
                        // gives a label ending in 42.
                        AnalyticsHelper.trackEvent("05_学校", "目标校", "目标校_讨论_" + feedItem.object.id);
                    }
                });
            } else {
                // Counts are hidden and listeners cleared here, but counts text from a previous
                // bind is not cleared.
                mAuthorName.setText(presenter.activity.getString(R.string.thread_from, feedItem.actor.name));
                // Without these, a holder last bound to a thread entry would keep opening that old
                // thread and school.
                mSchoolAvatar.setOnClickListener(null);
                mSchoolName.setOnClickListener(null);
                itemView.setOnClickListener(null);
                mPraiseCount.setVisibility(View.GONE);
                mReplyCount.setVisibility(View.GONE);
            }
        }
    }

}
