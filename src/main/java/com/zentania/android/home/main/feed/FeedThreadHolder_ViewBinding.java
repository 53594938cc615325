/*
 * Butter Knife binding for the thread row of the home feed. The constructor finds eight views in
 * source by id and stores them on the holder: the school avatar as an ImageView, and seven
 * TextViews for school name, time, author, title, summary, praise count and reply count. unbind
 * nulls the same eight fields and then drops target.
 */
package com.zentania.android.home.main.feed;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class FeedThreadHolder_ViewBinding<T extends com.zentania.android.home.main.feed.FeedThreadHolder> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  protected T target;

  @UiThread
  public FeedThreadHolder_ViewBinding(T target, View source) {
    this.target = target;
    // findRequiredView fails at bind time if the layout lacks this id, so the layout and the
    // annotations must change together.
    target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.threadSummary = Utils.findRequiredViewAsType(source, R.id.thread_summary, "field 'threadSummary'", TextView.class);
    target.praiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'praiseCount'", TextView.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.reply_count, "field 'replyCount'", TextView.class);
  }

  /**
   * Clears every bound reference so the holder no longer points at the views after unbinding.
   */
  @Override public void unbind() {
    T target = this.target;
    // Checked before any field is touched, so unbinding twice throws IllegalStateException before
    // reaching the holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.schoolAvatar = null;
    target.schoolName = null;
    target.createTime = null;
    target.authorName = null;
    target.threadTitle = null;
    target.threadSummary = null;
    target.praiseCount = null;
    target.replyCount = null;
    // Cleared last, after every field, so the guard above catches any later unbind call.
    this.target = null;
  }
}
