/*
 * Binds a thread row's eight views into a SchoolThreadHolder and clears them on unbind. Of the
 * four feed holders, only this one has a title, a summary and a reply count together. The same
 * holder also serves feed items whose type is not recognised.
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

public class SchoolFeedAdapter$SchoolThreadHolder_ViewBinding<T extends SchoolFeedAdapter.SchoolThreadHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolFeedAdapter$SchoolThreadHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required; a missing id or the wrong widget class throws while the holder is
    // being built.
    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mThreadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'mThreadTitle'", TextView.class);
    target.mThreadSummary = Utils.findRequiredViewAsType(source, R.id.thread_summary, "field 'mThreadSummary'", TextView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    // reply_count is bound only by this holder among the four feed rows.
    target.mReplyCount = Utils.findRequiredViewAsType(source, R.id.reply_count, "field 'mReplyCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was already set to null by the first.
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
