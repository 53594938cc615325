package com.zentania.android.home.main.feed;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import android.widget.ImageView;
import com.evnera.develop.view.RatingBarView;

import com.weltario.bang.R;

/**
 * Binds the seven review row fields by id, with the rating bar cast to RatingBarView.
 */
public class FeedReviewHolder_ViewBinding<T extends FeedReviewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedReviewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.reviewContent = Utils.findRequiredViewAsType(source, R.id.review_content, "field 'reviewContent'", TextView.class);
    // castView throws if the view under review_stars is not a RatingBarView, so the layout type
    // must match the field type.
    target.reviewStars = Utils.findRequiredViewAsType(source, R.id.review_stars, "field 'reviewStars'", RatingBarView.class);
    target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
  }

  /**
   * Nulls every field bound above; any field added to bind needs a matching line here.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.authorName = null;
    target.reviewContent = null;
    target.reviewStars = null;
    target.praiseCount = null;
    this.target = null;
  }
}
