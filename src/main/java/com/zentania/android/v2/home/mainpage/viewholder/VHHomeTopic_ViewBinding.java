/*
 * Wires VHHomeTopic's four view fields to the children with matching ids; each lookup fails if the
 * child is missing or of the wrong type. unbind clears those fields and the target reference. A
 * second call finds the target already null and throws IllegalStateException, so each binding can
 * be released only once.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHHomeTopic_ViewBinding<T extends VHHomeTopic> implements Unbinder {
  protected T target;

  @UiThread
  public VHHomeTopic_ViewBinding(T target, View source) {
    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'summary'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.type = null;
    target.title = null;
    target.summary = null;
    target.icon = null;

    this.target = null;
  }
}
