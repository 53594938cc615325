/*
 * Renders one school news entry in a feed list. `create()` inflates the news row and builds the
 * holder, and the constructor binds five views with ButterKnife. `bindItem()` then fills those
 * views from a `FeedResult.FeedItem` and wires the click handlers. The image options and host
 * activity come from the `SchoolFeedViewConfig` passed in as `presenter`. Tapping the avatar or
 * the school name opens the school detail screen. Tapping the row opens the news details screen
 * and records an analytics event.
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
import com.weltario.bang.school.SchoolNewsDetailsActivity;
import com.weltario.bang.util.AnalyticsHelper;
import com.weltario.bang.util.CommonUtil;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.home.model.FeedResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnera.develop.date.TimeFormatUtil;

import java.util.Date;

public class SchoolNewsHolder extends ItemViewHolder<SchoolFeedViewConfig> {

    /**
     * Reads the shared `DataAdapter.nextViewType` counter once, at class initialization, and
     * post-increments it. Each holder class that uses this counter therefore gets a different
     * number, but the exact value depends on which class loads first.
     */
    public static final int viewType = DataAdapter.nextViewType++;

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

    public SchoolNewsHolder(View itemView, SchoolFeedViewConfig presenter) {
        super(itemView, presenter);
        // Fills the `@BindView` fields. This must run before `bindItem()`, or every view field is
        // still null there.
        ButterKnife.bind(this, itemView);
    }

    public static SchoolNewsHolder create(LayoutInflater inflater, ViewGroup parent,
                                          SchoolFeedViewConfig presenter) {
        // With `attachToRoot` false, the parent only supplies layout params, and the list adds the
        // view itself later.
        View view = inflater.inflate(R.layout.recyclerview_item_feed_school_news,
                parent, false);
        return new SchoolNewsHolder(view, presenter);
    }

    @Override
    public void bindItem(final int position, ListItem item) {
        super.bindItem(position, item);
        // The item's data must be a `FeedItem`, or the cast throws. If the data is null, nothing
        // is set, so a recycled row keeps whatever an earlier bind put in it.
        final FeedResult.FeedItem feedItem = (FeedResult.FeedItem) item.getData();
        if (feedItem != null) {
            ImageLoader.getInstance().displayImage(feedItem.actor.icon, mSchoolAvatar, presenter.imageOptions);
            mSchoolName.setText(feedItem.actor.name);
            // The parsed date is used without a null check, so `create_time` has to be in a form
            // `parseDate` accepts.
            Date date = TimeFormatUtil.parseDate(feedItem.create_time);
            mCreateTime.setText(TimeFormatUtil.formatFriendlyTime(date.getTime()));
            mNewsTitle.setText(feedItem.object.title);
            // The count is shown only when it is above zero, but the text is set in both cases.
            mDiscussCount.setVisibility(feedItem.object.comments > 0 ? View.VISIBLE : View.GONE);
            mDiscussCount.setText(String.valueOf(feedItem.object.comments));
            // Listeners are replaced on every bind, and each one captures this bind's `feedItem`,
            // so a recycled row never acts on an earlier item.
            mSchoolAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchoolDetailActivity.SchoolDetailLauncher(presenter.activity, feedItem.actor.id).launch();
                }
            });
            mSchoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to the avatar's click, so the name and the avatar share one
                    // navigation path.
                    mSchoolAvatar.performClick();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click generates a new 32-character random alphanumeric string and
                    // passes it to the launcher along with the news id.
                    new SchoolNewsDetailsActivity.SchoolNewsDetailsLauncher(presenter.activity, feedItem.object.id, CommonUtil.randomAlphanumeric(32)).launch();
                    AnalyticsHelper.trackEvent("05_学校", "目标校", "目标校_新闻_" + feedItem.object.id);
                }
            });
        }
    }
}
