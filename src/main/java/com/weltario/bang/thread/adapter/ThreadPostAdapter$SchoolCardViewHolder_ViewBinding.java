/*
 * Looks up every view that SchoolCardViewHolder needs inside an inflated school-card row and
 * stores each one on the holder; unbind later clears those fields again. The constructor must run
 * on the UI thread with the row view as the source. unbind can succeed only once, because it nulls
 * target and a second call then throws.
 */
package com.weltario.bang.thread.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.evnera.develop.view.RatingBarView;

public class ThreadPostAdapter$SchoolCardViewHolder_ViewBinding<T extends ThreadPostAdapter.SchoolCardViewHolder> implements Unbinder
{
  /**
   * The holder being filled. It stays non-null until unbind, and null is what marks the bindings
   * as already cleared.
   */
  protected T target;

  @UiThread
  public ThreadPostAdapter$SchoolCardViewHolder_ViewBinding(T target, View source)
  {
    this.target = target;
    // findRequiredViewAsType throws, naming the field, when the id is missing from the row or the
    // view has another type, so a layout mismatch shows up as soon as the row is bound.
    target.schoolAvatar = Utils.findRequiredViewAsType(source, R.id.school_avatar, "field 'schoolAvatar'", ImageView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'schoolName'", TextView.class);
    target.schoolLevel = Utils.findRequiredViewAsType(source, R.id.school_level, "field 'schoolLevel'", TextView.class);
    target.schoolStar = Utils.findRequiredViewAsType(source, R.id.school_star, "field 'schoolStar'", RatingBarView.class);
    target.schoolVote = Utils.findRequiredViewAsType(source, R.id.school_vote, "field 'schoolVote'", TextView.class);
    // These three are bound as plain View, so only the id has to exist; no type is checked.
    target.mView = Utils.findRequiredView(source, R.id.content, "field 'mView'");
    target.schoolCardLayout = Utils.findRequiredView(source, R.id.schoolCardLayout, "field 'schoolCardLayout'");
    target.schoolHeaderLayout = Utils.findRequiredView(source, R.id.schoolHeaderLayout, "field 'schoolHeaderLayout'");
  }

  @Override
  @CallSuper
  public void unbind()
  {
    // Copied to a local so the null check and the field clearing all work on the same reference.
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.schoolAvatar = null;
    target.schoolName = null;
    target.schoolLevel = null;
    target.schoolStar = null;
    target.schoolVote = null;
    target.mView = null;
    target.schoolCardLayout = null;
    target.schoolHeaderLayout = null;
    // Cleared last, so any later unbind call fails the check above.
    this.target = null;
  }
}
