/*
 * Assigns the holder's single entranceTitle field from the inflated view and clears it on unbind;
 * a missing or mistyped view makes the lookup throw, and unbinding twice throws.
 */
package com.zentania.android.qa.detail;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderQAHomeEntrance_ViewBinding<T extends ViewHolderQAHomeEntrance> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderQAHomeEntrance_ViewBinding(T target, View source) {
    this.target = target;

    target.entranceTitle = Utils.findRequiredViewAsType(source, R.id.entranceTitle, "field 'entranceTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.entranceTitle = null;

    this.target = null;
  }
}
