package com.zentania.android.course.recommend;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;
import android.widget.ImageView;

import com.weltario.bang.R;

/**
 * Binds each annotated field by id and fails if any view is missing from the layout.
 */
public class ViewHolderCourseRecommend_ViewBinding<T extends ViewHolderCourseRecommend> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderCourseRecommend_ViewBinding(T target, View source) {
    this.target = target;
    // findRequiredView throws when the id is absent, so the layout must contain every bound id.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  /**
   * Nulls every bound field so the holder stops referencing its views after unbinding.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.image = null;
    target.title = null;
    target.summary = null;
    target.number = null;
    target.price = null;
    this.target = null;
  }
}
