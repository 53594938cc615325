/*
 * Connects each view field of a ThreadCollectListHolder to its child view in source by resource
 * id, and unbind clears those fields again.
 */
package com.zentania.android.component;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ThreadCollectSearchComponent$ThreadCollectListHolder_ViewBinding<T extends ThreadCollectSearchComponent.ThreadCollectListHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ThreadCollectSearchComponent$ThreadCollectListHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, and the quoted field
    // name appears in that error message.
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
  @android.support.annotation.CallSuper
  public void unbind() {
    // A second unbind throws, because the first one sets target to null. All ten field references
    // are dropped, so the holder keeps no views after unbinding.
    T target = this.target;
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

    this.target = null;
  }
}
