/*
 * Connects ViewHolderMore2's moreText field to the view with id moreText on construction and
 * clears it again on unbind; a single instance can be unbound only once.
 */
package com.zentania.android.recyclerview.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderMore2_ViewBinding<T extends ViewHolderMore2> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderMore2_ViewBinding(T target, View source) {
    this.target = target;

    target.moreText = Utils.findRequiredViewAsType(source, R.id.moreText, "field 'moreText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moreText = null;

    this.target = null;
  }
}
