/*
 * Assigns the holder's view fields for ButterKnife. The constructor looks up each of the five
 * views in `source` by id and stores it in the matching field, and a required lookup fails if a
 * view is missing or has the wrong type. `unbind()` clears those fields and drops the target,
 * which makes it usable exactly once.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * used for butterknife auto created
 *
 */
public class SchoolNewsHolder_ViewBinding<T extends SchoolNewsHolder> implements Unbinder {
  /**
   * Holds the bound holder until `unbind()`. A null value means the bindings have already been
   * cleared.
   */
  protected T target;

  @UiThread
  public SchoolNewsHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mDiscussCount = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'mDiscussCount'", TextView.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // A second `unbind()` call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mNewsTitle = null;
    target.mDiscussCount = null;

    this.target = null;
  }
}
