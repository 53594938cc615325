/*
 * Binds and clears the viewPager field of a JZBViewPagerFragmentMVPView. The constructor looks up
 * R.id.viewPager in the source view as a required ViewPager. unbind nulls the field and drops the
 * target.
 */
package com.zentania.android.mvp.viewpager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class JZBViewPagerFragmentMVPView_ViewBinding<T extends JZBViewPagerFragmentMVPView> implements Unbinder {
  protected T target;

  @UiThread
  public JZBViewPagerFragmentMVPView_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
