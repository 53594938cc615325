/*
 * Binds the ten view fields of a collected-thread row holder to views found by id in the row's
 * inflated layout, and clears them again later. The constructor must run on the UI thread before
 * the holder reads its fields. unbind reverses the binding once and then drops the target
 * reference.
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

public class ThreadCollectListComponent$ThreadCollectListHolder_ViewBinding<T extends ThreadCollectListComponent.ThreadCollectListHolder> implements Unbinder {
  /**
   * The holder whose fields unbind clears. It is null after unbind, which is how a second unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public ThreadCollectListComponent$ThreadCollectListHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent from the row or its view
    // has a different type, so the layout and holder must stay in step.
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
    // A second call lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field releases the holder's references to the row's views.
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

    this.target = null;
  }
}
