package com.zentania.android.home.main.feed;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds the seven review row fields by id, with the rating bar cast to RatingBarView.
 */
public class FeedReviewHolder$$ViewBinder<T extends FeedReviewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.school_avatar, "field 'schoolAvatar'");
    target.schoolAvatar = finder.castView(view, R.id.school_avatar, "field 'schoolAvatar'");
    view = finder.findRequiredView(source, R.id.school_name, "field 'schoolName'");
    target.schoolName = finder.castView(view, R.id.school_name, "field 'schoolName'");
    view = finder.findRequiredView(source, R.id.create_time, "field 'createTime'");
    target.createTime = finder.castView(view, R.id.create_time, "field 'createTime'");
    view = finder.findRequiredView(source, R.id.author_name, "field 'authorName'");
    target.authorName = finder.castView(view, R.id.author_name, "field 'authorName'");
    view = finder.findRequiredView(source, R.id.review_content, "field 'reviewContent'");
    target.reviewContent = finder.castView(view, R.id.review_content, "field 'reviewContent'");
    // castView throws if the view under review_stars is not a RatingBarView, so the layout type
    // must match the field type.
    view = finder.findRequiredView(source, R.id.review_stars, "field 'reviewStars'");
    target.reviewStars = finder.castView(view, R.id.review_stars, "field 'reviewStars'");
    view = finder.findRequiredView(source, R.id.praise_count, "field 'praiseCount'");
    target.praiseCount = finder.castView(view, R.id.praise_count, "field 'praiseCount'");
  }

  /**
   * Nulls every field bound above; any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.authorName = null;
    target.reviewContent = null;
    target.reviewStars = null;
    target.praiseCount = null;
  }
}
