/*
 * ButterKnife binder that fills ViewHolderText's two view fields from the item view and clears
 * them on unbind. Both lookups are required, so a layout missing either id fails at bind time, and
 * content must be a PatchedTextView. A second unbind throws IllegalStateException because target
 * is already null.
 */
package com.zentania.android.recyclerview.text;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.weltario.bang.widget.PatchedTextView;

public class ViewHolderText_ViewBinding<T extends ViewHolderText> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderText_ViewBinding(T target, View source) {
    this.target = target;

    target.paddingLeftView = Utils.findRequiredView(source, R.id.paddingLeftView, "field 'paddingLeftView'");
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", PatchedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paddingLeftView = null;
    target.content = null;

    this.target = null;
  }
}
