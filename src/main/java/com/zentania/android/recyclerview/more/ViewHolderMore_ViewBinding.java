/*
 * Looks up the moreText view in the row and assigns it to ViewHolderMore's textView field, then on
 * unbind clears that field and drops the holder reference.
 */
package com.zentania.android.recyclerview.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderMore_ViewBinding<T extends ViewHolderMore> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderMore_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the row has no view with that id, or if that view is not a TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.moreText, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textView = null;

    this.target = null;
  }
}
