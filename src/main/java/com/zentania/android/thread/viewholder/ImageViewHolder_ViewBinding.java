/*
 * Connects the image field to the ImageView with id image inside the source view, and clears it on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.zentania.android.thread.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ImageViewHolder_ViewBinding<T extends ImageViewHolder> implements Unbinder {
  /**
   * Null after unbind; this also marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public ImageViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    this.target = null;
  }
}
