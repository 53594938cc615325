/*
 * Applies the same find-then-clear pattern to a news row. The constructor resolves five views by
 * id into SchoolNewsHolder fields, and unbind nulls them and then the holder reference. A second
 * unbind throws IllegalStateException.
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

public class SchoolFeedAdapter$SchoolNewsHolder_ViewBinding<T extends SchoolFeedAdapter.SchoolNewsHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolFeedAdapter$SchoolNewsHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong class throws while the holder
    // is being built.
    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mNewsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'mNewsTitle'", TextView.class);
    target.mDiscussCount = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'mDiscussCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this guard limits each binding to one
    // release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mNewsTitle = null;
    target.mDiscussCount = null;

    this.target = null;
  }
}
