/*
 * Points the image_pro holder's imageView at the view with id image, failing if it is absent or
 * not an ImageView, and nulls it on unbind.
 */
package com.zentania.android.recyclerview.image_pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderImage_ViewBinding<T extends ViewHolderImage> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderImage_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;

    this.target = null;
  }
}
