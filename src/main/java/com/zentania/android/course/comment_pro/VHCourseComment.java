/*
 * Newer-framework holder for one course comment, showing the same layout and fields as the
 * deprecated holder. It takes data from a ListItem rather than a provider and reads avatar
 * settings from the presenter's RecyclerConfig on each bind. The constructor binds views with
 * ButterKnife and makes the avatar open the author's personal home page.
 */
package com.zentania.android.course.comment_pro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.zentania.android.base2.DataAdapter;
import com.zentania.android.base2.ItemViewHolder;
import com.zentania.android.base2.ListItem;
import com.zentania.android.course.comment.CourseCommentData;
import com.zentania.android.recyclerview.adapter.RecyclerConfig;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.evnera.develop.view.RatingBarView;

public class VHCourseComment<PM extends CourseCommentProItem> extends ItemViewHolder<PM> {
    // Each holder type takes the next id from the shared view type counter
    public static final int viewType = DataAdapter.nextViewType++;

    @BindView(R.id.user_avatar) ImageView mAvatar;
    @BindView(R.id.user_name) TextView mName;
    @BindView(R.id.appraise_time) TextView mTime;
    @BindView(R.id.appraise_rating) RatingBarView mRating;
    @BindView(R.id.appraise_content) TextView mContent;

    public VHCourseComment(View itemView, PM presenter) {
        super(itemView, presenter);
        // Fills mAvatar and the other fields, so it has to come before setting the click listener.
        ButterKnife.bind(this, itemView);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    // The list item's data must be a CourseCommentData or this cast throws; item
                    // is the one bound last, so clicks follow recycling.
                    CourseCommentData comment = (CourseCommentData) item.getData();
                    if (comment != null)
                        PersonalHomeActivity.start(v.getContext(), String.valueOf(comment.userId), null);
                }
            }
        });
    }

    @Override
    public void bindItem(int index, ListItem listItem) {
        super.bindItem(index, listItem);
        if (listItem != null) {
            CourseCommentData comment = (CourseCommentData) listItem.getData();
            if (comment != null) {
                RecyclerConfig config = presenter.getAvatarConfig();
                // config.count is passed as the avatar size for the scaled URL, and imageOptions
                // as the display options.
                ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(comment.userId, config.count), mAvatar, config.imageOptions);
                mName.setText(comment.userName);
                mTime.setText(comment.time);
                mContent.setText(comment.content);
                // Rating 0 or less hides the bar, e.g. 3 shows it set to 3 and 0 hides it; the
                // value is set either way.
                mRating.setVisibility(comment.rating > 0 ? View.VISIBLE : View.GONE);
                mRating.setRating(comment.rating);
            }
        }
    }

    /**
     * Inflates without attaching to the container, which the RecyclerView adds later; the
     * container only supplies layout params.
     */
    public static VHCourseComment create(LayoutInflater inflater, ViewGroup container, CourseCommentProItem presenter) {
        View view = inflater.inflate(R.layout.recyclerview_item_course_appraise, container, false);
        return new VHCourseComment(view, presenter);
    }
}
