/*
 * Row holder for one course comment. inflate builds the row view, the constructor binds its child
 * views through ButterKnife, and bindItem copies the item's CommentViewData into the avatar, name,
 * time, rating and text views. It also makes the avatar open that user's personal home page.
 */
package com.zentania.android.chat.component.coursecomment;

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
import com.zentania.android.util.ApiUrls;
import com.zentania.android.util.ImageCacheLoader;
import com.evnera.develop.view.RatingBarView;

/**
 * 课程评价列表项
 */
public class CourseCommentListViewHolder
        extends ItemHolder<CourseCommentItemModel, CourseCommentConfig> {

    @BindView(R.id.user_avatar)
    ImageView mAvatar;

    @BindView(R.id.user_name)
    TextView mName;

    @BindView(R.id.appraise_time)
    TextView mTime;

    @BindView(R.id.appraise_rating)
    RatingBarView mRating;

    @BindView(R.id.appraise_content)
    TextView mContent;

    public CourseCommentListViewHolder(View itemView, CourseCommentConfig environment) {
        super(itemView, environment);
        // Must stay in the constructor: bindItem dereferences the bound fields, which are null
        // until this runs.
        ButterKnife.bind(this, itemView);
    }

    public static View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.recyclerview_item_course_appraise, parent, false);
    }

    @Override
    public void bindItem(CourseCommentItemModel item) {
        super.bindItem(item);
        // super.bindItem stores the item in item, so it must run before item is read. When the
        // item has no CommentViewData, the views are left as they were.
        final CommentViewData commentData = item.getCommentViewData();
        if (commentData != null) {
            // The avatar URL is built from the user id at the configured avatar size, the same
            // size attach used for the display options.
            ImageCacheLoader.display(ApiUrls.avatarUrlByUid(commentData.userId, environment.avatarSize), mAvatar, environment.avatarOptions);

            mName.setText(commentData.userName);
            mTime.setText(commentData.time);
            mContent.setText(commentData.content);
            mRating.setRating(commentData.rating);

            // A new listener replaces the previous one on each bind, so a recycled row opens the
            // page of the user it currently shows, captured through the final commentData.
            mAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalHomeActivity.start(v.getContext(), commentData.userId, null);
                }
            });

        }
    }

}
