/*
 * Wires the ten view fields of a ViewHolderPublicThread to the views of an inflated thread row,
 * and clears them again. The constructor looks up each field by resource id in the source view.
 * unbind nulls the same fields and drops the target, so the two calls must happen in that order
 * and unbind only once.
 */
package com.zentania.android.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class PublicThreadComponent$ViewHolderPublicThread_ViewBinding<T extends PublicThreadComponent.ViewHolderPublicThread> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field when source lacks the id or the view has
   * another type, so the row layout must contain all ten ids.
   */
  @UiThread
  public PublicThreadComponent$ViewHolderPublicThread_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.cert_role, "field 'role'", TextView.class);
    target.grade = Utils.findRequiredViewAsType(source, R.id.grade, "field 'grade'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.postNumber = Utils.findRequiredViewAsType(source, R.id.posts, "field 'postNumber'", TextView.class);
    target.threadType = Utils.findRequiredViewAsType(source, R.id.threadType, "field 'threadType'", TextView.class);
    target.forumName = Utils.findRequiredViewAsType(source, R.id.forumNameTextView, "field 'forumName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.avatar = null;
    target.user = null;
    target.role = null;
    target.grade = null;
    target.praise = null;
    target.time = null;
    target.postNumber = null;
    target.threadType = null;
    target.forumName = null;

    // Dropping the target is what makes the check above fail on any later call.
    this.target = null;
  }
}
