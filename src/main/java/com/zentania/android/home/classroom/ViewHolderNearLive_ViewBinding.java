/*
 * ButterKnife binding: finds the required ConvenientBanner by id for the holder's mBanner field.
 * unbind clears that field and the stored target.
 */
package com.zentania.android.home.classroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.weltario.bang.R;

public class ViewHolderNearLive_ViewBinding<T extends ViewHolderNearLive> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderNearLive_ViewBinding(T target, View source) {
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.live_banner, "field 'mBanner'", ConvenientBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time finds the target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBanner = null;

    this.target = null;
  }
}
