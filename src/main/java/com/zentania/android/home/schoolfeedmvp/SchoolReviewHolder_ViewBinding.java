/*
 * Assigns the seven views of the review row for ButterKnife, including a `RatingBarView` for the
 * stars. The constructor fails fast on a missing or wrongly typed view. `unbind()` clears every
 * field and then the target, and throws if it is called again.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

/**
 * used for butterknife auto created
 *
 */
public class SchoolReviewHolder_ViewBinding<T extends SchoolReviewHolder> implements Unbinder {
  /**
   * Stays set between construction and `unbind()`; null marks a binding that has already been
   * cleared.
   */
  protected T target;

  @UiThread
  public SchoolReviewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mReviewContent = Utils.findRequiredViewAsType(source, R.id.review_content, "field 'mReviewContent'", TextView.class);
    // The `review_stars` view must be the custom `RatingBarView`, or this lookup fails.
    target.mReviewStars = Utils.findRequiredViewAsType(source, R.id.review_stars, "field 'mReviewStars'", RatingBarView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // Repeating `unbind()` throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mReviewContent = null;
    target.mReviewStars = null;
    target.mAuthorName = null;
    target.mPraiseCount = null;

    // Clearing the target last is what makes the null check above catch a second call.
    this.target = null;
  }
}
