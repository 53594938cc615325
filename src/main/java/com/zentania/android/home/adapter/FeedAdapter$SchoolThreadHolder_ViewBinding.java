/*
 * Assigns the eight views of a thread feed row to the holder's fields and sets all of them to null
 * on unbind; title, summary, and the praise and reply counters are among them. The adapter also
 * uses this holder for rows whose type string is not recognised, so this binding runs for those
 * rows too.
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

public class FeedAdapter$SchoolThreadHolder_ViewBinding<T extends FeedAdapter.SchoolThreadHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FeedAdapter$SchoolThreadHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mSchoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'mSchoolAvatar'", ImageView.class);
    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'mCreateTime'", TextView.class);
    target.mThreadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'mThreadTitle'", TextView.class);
    target.mThreadSummary = Utils.findRequiredViewAsType(source, R.id.thread_summary, "field 'mThreadSummary'", TextView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    // Every id here must be present in the thread layout, or the lookup throws and the holder
    // cannot be created.
    target.mReplyCount = Utils.findRequiredViewAsType(source, R.id.reply_count, "field 'mReplyCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSchoolAvatar = null;
    target.mSchoolName = null;
    target.mCreateTime = null;
    target.mThreadTitle = null;
    target.mThreadSummary = null;
    target.mAuthorName = null;
    target.mPraiseCount = null;
    target.mReplyCount = null;

    // Target is dropped last so that the check above rejects a second unbind.
    this.target = null;
  }
}
