/*
 * ButterKnife binding for VHCourseComment, copying the five comment views from the item layout
 * onto the holder and clearing them again in unbind.
 */
package com.zentania.android.course.comment_pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class VHCourseComment_ViewBinding<T extends VHCourseComment> implements Unbinder {
  protected T target;

  @UiThread
  public VHCourseComment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if an id is missing from the layout or maps to a view of another class, so a
    // mismatched layout fails at holder creation.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.appraise_time, "field 'mTime'", TextView.class);
    target.mRating = Utils.findRequiredViewAsType(source, R.id.appraise_rating, "field 'mRating'", RatingBarView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.appraise_content, "field 'mContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; the first call nulls target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatar = null;
    target.mName = null;
    target.mTime = null;
    target.mRating = null;
    target.mContent = null;

    // Dropping the holder reference marks the binding as cleared for the check above.
    this.target = null;
  }
}
