/*
 * Renders one school review entry of a feed list. `create()` inflates the review row, and the
 * constructor binds seven views with ButterKnife. `bindItem()` fills the school avatar, name,
 * time, review text, star level, a fixed source label and the like count from a
 * `FeedResult.FeedItem`. Tapping the avatar or the name opens the school detail screen. Tapping
 * the row opens that school's reputation screen and records an analytics event.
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
import com.weltario.bang.school.SchoolReputationActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.model.FeedResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.date.TimeFormatUtil;
import com.evnera.develop.view.RatingBarView;

import java.util.Date;

public class SchoolReviewHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Takes its value from the shared `DataAdapter.nextViewType` counter at class initialization,
     * distinct from the other feed holders.
     */
    public static final int viewType = DataAdapter.nextViewType++;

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

    public SchoolReviewHolder(View itemView, SchoolFeedViewConfig presenter) {
        super(itemView, presenter);
        ButterKnife.bind(this, itemView);
    }

    public static SchoolReviewHolder create(LayoutInflater inflater, ViewGroup parent,
            SchoolFeedViewConfig presenter) {
        View view = inflater.inflate(R.layout.recyclerview_item_feed_school_review,
                parent, false);
        return new SchoolReviewHolder(view, presenter);
    }

    @Override
    public void bindItem(int position, ListItem item) {
        super.bindItem(position, item);
        // Expects a `FeedItem` as the data; any other type makes the cast throw. Null data leaves
        // a recycled row showing its earlier content.
        final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
        if (feedItem != null) {
            ImageLoader.getInstance().displayImage(feedItem.actor.icon, mSchoolAvatar, presenter.imageOptions);
            mSchoolName.setText(feedItem.actor.name);
            // `parseDate`'s result is dereferenced straight away, so an unparseable `create_time`
            // is not handled here.
            Date date = TimeFormatUtil.parseDate(feedItem.create_time);
            mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
            // The review text comes from the object's `title` field.
            mReviewContent.setText(feedItem.object.title);
            // The object's `level` goes to the star bar as is, without the conversion the
            // recommended-school row applies.
            mReviewStars.setRating(feedItem.object.level);
            // The source label is a fixed string formatted into `thread_from`, not taken from the
            // feed item.
            mAuthorName.setText(presenter.activity.getString(R.string.thread_from, "口碑点评"));
            // The like count is hidden at zero or below, but its text is always set.
            mPraiseCount.setVisibility(feedItem.object.likes > 0 ? View.VISIBLE : View.GONE);
            mPraiseCount.setText(String.valueOf(feedItem.object.likes));
            mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(presenter.activity, feedItem.actor.id).launch();
                }
            });
            mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the avatar's click, so both open the same school detail screen.
                    mSchoolAvatar.performClick();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reputation screen is opened with the actor id, the school, while the
                    // analytics label uses the object id, the review.
                    new SchoolReputationActivity.SchoolReputationLauncher(presenter.activity, feedItem.actor.id).launch();
                    AnalyticsHelper.trackEvent("05_学校", "目标校", "目标校_口碑_" + feedItem.object.id);
                }
            });
        }
    }
}
