/*
 * Binds the views of a school thread row to the fields of a SchoolThreadHolder and releases them
 * again. The constructor looks up each required view by id in the row layout and assigns it; the
 * lookup fails, naming the field, if a view is missing or has the wrong type. unbind nulls the
 * same fields and can succeed only once per binding.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class SchoolThreadHolder_ViewBinding<T extends SchoolThreadHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolThreadHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mThreadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'mThreadTitle'", TextView.class);
    target.mThreadSummary = Utils.findRequiredViewAsType(source, R.id.thread_summary, "field 'mThreadSummary'", TextView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    target.mReplyCount = Utils.findRequiredViewAsType(source, R.id.reply_count, "field 'mReplyCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mThreadTitle = null;
    target.mThreadSummary = null;
    target.mAuthorName = null;
    target.mPraiseCount = null;
    target.mReplyCount = null;

    this.target = null;
  }
}
