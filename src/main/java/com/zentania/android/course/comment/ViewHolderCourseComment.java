/*
 * Deprecated holder that renders one course comment: avatar, name, time, rating and text. The
 * constructor binds views via ButterKnife and makes the avatar open the author's personal home
 * page. bindItem pulls the comment from the provider and asks the environment for avatar size and
 * display options on each bind.
 */
package com.zentania.android.course.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.mycenter.PersonalHomeActivity;
import com.zentania.android.recyclerview.ItemHolder;
import com.zentania.android.recyclerview.RecyclerAdapterBase;
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.evnera.develop.view.RatingBarView;

@Deprecated
public class ViewHolderCourseComment<DT extends CourseCommentProvider, PM extends AvatarConfig> extends ItemHolder<DT, PM> {
    // Each holder type takes the next id from the shared view type counter
    public static final int viewType = RecyclerAdapterBase.nextViewType++;

    @BindView(R.id.user_avatar) ImageView mAvatar;
    @BindView(R.id.user_name) TextView mName;
    @BindView(R.id.appraise_time) TextView mTime;
    @BindView(R.id.appraise_rating) RatingBarView mRating;
    @BindView(R.id.appraise_content) TextView mContent;

    public ViewHolderCourseComment(View itemView, PM environment) {
        super(itemView, environment);
        // Must run before the listener below is set, since it fills mAvatar and the other view
        // fields.
        ButterKnife.bind(this, itemView);
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item bound at click time, so a recycled holder opens the current
                // comment's author; the checks skip clicks before any bind or when a provider has
                // no comment.
                if (item != null) {
                    CourseCommentData comment = item.getComment();
                    if (comment != null)
                        PersonalHomeActivity.start(v.getContext(), String.valueOf(comment.userId), null);
                }
            }
        });
    }

    @Override
    public void bindItem(DT item) {
        super.bindItem(item);
        if (item != null) {
            CourseCommentData comment = item.getComment();
            if (comment != null) {
                ImageCacheLoader.display(ApiUrls.scaledAvatarUrl(comment.userId, environment.getAvatarSize()), mAvatar, environment.getDisplayOptions());
                mName.setText(comment.userName);
                mTime.setText(comment.time);
                mContent.setText(comment.content);
                // Hidden when the rating is 0 or less, e.g. rating 4 shows the bar set to 4 and
                // rating 0 hides it; the value is set either way.
                mRating.setVisibility(comment.rating > 0 ? View.VISIBLE : View.GONE);
                mRating.setRating(comment.rating);
            }
        }
    }

    /**
     * Inflates without attaching, leaving the RecyclerView to add the view later; the container
     * still supplies layout params.
     */
    public static View inflate(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.recyclerview_item_course_appraise, container, false);
    }

    /**
     * Inflates the comment layout and wraps it in a holder tied to the given environment.
     */
    public static ViewHolderCourseComment create(LayoutInflater inflater, ViewGroup container, AvatarConfig environment) {
        View view = inflate(inflater, container);
        return new ViewHolderCourseComment(view, environment);
    }
}
