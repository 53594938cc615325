/*
 * Connects a VHFeedThread's view fields to the views in its row and disconnects them again. The
 * constructor fills every field from the source view at once. unbind clears them, and a binding
 * can be unbound only once.
 */
package com.zentania.android.home.main.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHFeedThread_ViewBinding<T extends VHFeedThread> implements Unbinder {
  protected T target;

  @UiThread
  public VHFeedThread_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it. A missing id or a view of another class
    // throws, and the quoted text names the field in that error.
    target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.threadSummary = Utils.findRequiredViewAsType(source, R.id.thread_summary, "field 'threadSummary'", TextView.class);
    target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.reply_count, "field 'replyCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here with an exception, since the first call already cleared the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.authorName = null;
    target.threadTitle = null;
    target.threadSummary = null;
    target.praiseCount = null;
    target.replyCount = null;

    // Dropping the target reference lets the holder be collected and marks this binding as used.
    this.target = null;
  }
}
