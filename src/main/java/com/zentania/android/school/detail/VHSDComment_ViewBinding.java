/*
 * Connects the seven views of a comment row to the fields of a VHSDComment and releases them
 * again. The constructor looks up each id in the inflated item view and casts it to the field's
 * type. unbind sets each of those fields back to null so the holder no longer references the
 * views, then drops its own target. Binding comes first, and unbind may run only once.
 */
package com.zentania.android.school.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHSDComment_ViewBinding<T extends VHSDComment> implements Unbinder {
  protected T target;

  @UiThread
  public VHSDComment_ViewBinding(T target, View source) {
    this.target = target;

    // Any missing id or view of the wrong class makes findRequiredViewAsType throw, so the layout
    // must contain all seven ids.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.favoriteCount = Utils.findRequiredViewAsType(source, R.id.favoriteCount, "field 'favoriteCount'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind: after the first call target is null, and this line throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.name = null;
    target.time = null;
    target.title = null;
    target.summary = null;
    target.favoriteCount = null;
    target.commentCount = null;

    this.target = null;
  }
}
