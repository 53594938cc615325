/*
 * Binds the views of AdvertiseHolder. The constructor finds the required title TextView and
 * titleBackground view in source and assigns them to the holder. unbind nulls both fields and the
 * target, and a second call throws IllegalStateException.
 */
package com.zentania.android.recyclerview.advertise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class AdvertiseHolder_ViewBinding<T extends AdvertiseHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AdvertiseHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // titleBackground is looked up as a plain View with no type check, but it is still required.
    target.titleBackground = Utils.findRequiredView(source, R.id.titleBackground, "field 'titleBackground'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.titleBackground = null;

    this.target = null;
  }
}
