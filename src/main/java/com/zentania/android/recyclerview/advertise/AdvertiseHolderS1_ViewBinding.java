/*
 * Binds the views of AdvertiseHolderS1. The constructor finds the required advertiseBanner view in
 * source and assigns it to the holder. unbind clears both that field and the target, so a second
 * unbind throws IllegalStateException.
 */
package com.zentania.android.recyclerview.advertise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.weltario.bang.R;

public class AdvertiseHolderS1_ViewBinding<T extends AdvertiseHolderS1> implements Unbinder {
  protected T target;

  @UiThread
  public AdvertiseHolderS1_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at once if source has no advertiseBanner view or that view is not a BGABanner.
    target.advertiseBanner = Utils.findRequiredViewAsType(source, R.id.advertiseBanner, "field 'advertiseBanner'", BGABanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.advertiseBanner = null;

    this.target = null;
  }
}
