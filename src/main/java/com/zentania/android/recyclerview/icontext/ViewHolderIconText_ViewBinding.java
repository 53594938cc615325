/*
 * Points a ViewHolderIconText's imageView and textView at the views with ids icon and title, and
 * nulls them on unbind. findRequiredViewAsType fails when a view is absent or has the wrong type.
 */
package com.zentania.android.recyclerview.icontext;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderIconText_ViewBinding<T extends ViewHolderIconText> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderIconText_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.title, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.textView = null;

    this.target = null;
  }
}
