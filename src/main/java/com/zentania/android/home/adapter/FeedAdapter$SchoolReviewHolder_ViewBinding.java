/*
 * Binds the seven views of a review feed row to the holder's fields, including the star rating
 * widget, and releases them on unbind. The binding keeps the holder as its target until unbind
 * clears it.
 */
package com.zentania.android.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class FeedAdapter$SchoolReviewHolder_ViewBinding<T extends FeedAdapter.SchoolReviewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedAdapter$SchoolReviewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mReviewContent = Utils.findRequiredViewAsType(source, R.id.review_content, "field 'mReviewContent'", TextView.class);
    // The view with the review_stars id must be a RatingBarView; a view of any other class at that
    // id makes this lookup throw.
    target.mReviewStars = Utils.findRequiredViewAsType(source, R.id.review_stars, "field 'mReviewStars'", RatingBarView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only the first unbind gets past this check, because the target is set to null at the end of
    // that call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mReviewContent = null;
    target.mReviewStars = null;
    target.mAuthorName = null;
    target.mPraiseCount = null;

    this.target = null;
  }
}
