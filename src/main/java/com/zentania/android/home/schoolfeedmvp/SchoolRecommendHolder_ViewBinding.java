/*
 * Assigns the five views of the recommended-school row for ButterKnife, including the custom
 * `RatingBarView`. The constructor fails on a missing or wrongly typed view. `unbind()` nulls each
 * field and the target, so it can run only once.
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
public class SchoolRecommendHolder_ViewBinding<T extends SchoolRecommendHolder> implements Unbinder {
  /**
   * Remains non-null from construction until `unbind()`. Its null value is the only record that
   * the bindings were cleared.
   */
  protected T target;

  @UiThread
  public SchoolRecommendHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'name'", TextView.class);
    // The `school_star` view must be a `RatingBarView`, not a standard rating bar, for this lookup
    // to succeed.
    target.star = Utils.findRequiredViewAsType(source, R.id.school_star, "field 'star'", RatingBarView.class);
    target.vote = Utils.findRequiredViewAsType(source, R.id.school_vote, "field 'vote'", TextView.class);
    target.join = Utils.findRequiredViewAsType(source, R.id.join_btn, "field 'join'", TextView.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind by throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;
    target.star = null;
    target.vote = null;
    target.join = null;

    this.target = null;
  }
}
