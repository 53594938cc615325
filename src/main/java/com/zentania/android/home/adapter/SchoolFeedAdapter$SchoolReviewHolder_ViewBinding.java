/*
 * Binds a review row's seven views into a SchoolReviewHolder, including the star rating widget,
 * and clears them again on unbind. The constructor must run before the holder's fields are used.
 * unbind may run only once, because it nulls the stored holder that its own guard checks.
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

public class SchoolFeedAdapter$SchoolReviewHolder_ViewBinding<T extends SchoolFeedAdapter.SchoolReviewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolFeedAdapter$SchoolReviewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view's class differs from the one
    // given.
    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mReviewContent = Utils.findRequiredViewAsType(source, R.id.review_content, "field 'mReviewContent'", TextView.class);
    // review_stars must inflate as the custom RatingBarView; any other widget class, including the
    // platform RatingBar, fails this lookup.
    target.mReviewStars = Utils.findRequiredViewAsType(source, R.id.review_stars, "field 'mReviewStars'", RatingBarView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guard against unbinding twice, since target is nulled at the end of the first call.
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
