/*
 * Finds the five views of a news feed row by id, assigns them to the holder, and sets them to null
 * on unbind so the holder stops referencing the row's views.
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

public class FeedAdapter$SchoolNewsHolder_ViewBinding<T extends FeedAdapter.SchoolNewsHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedAdapter$SchoolNewsHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, with the field named in the
    // message.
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
    // Target is set to null below, so any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mNewsTitle = null;
    target.mDiscussCount = null;

    this.target = null;
  }
}
