/*
 * Binds HomeMVPView's main pager, its bottom tab layout and the two guide view stubs by id, and
 * clears them on unbind. Each lookup throws, naming the field, if the view is missing or of the
 * wrong type.
 */
package com.zentania.android.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.flyco.tablayout.CommonTabLayout;

public class HomeMVPView_ViewBinding<T extends HomeMVPView> implements Unbinder {
  protected T target;

  @UiThread
  public HomeMVPView_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mainViewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.mainTabLayout, "field 'mTabLayout'", CommonTabLayout.class);
    target.notificationGuideViewStub = Utils.findRequiredViewAsType(source, R.id.notificationGuideViewStub, "field 'notificationGuideViewStub'", ViewStub.class);
    target.homeGuideViewStub = Utils.findRequiredViewAsType(source, R.id.homeGuideViewStub, "field 'homeGuideViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding works once; a second call throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabLayout = null;
    target.notificationGuideViewStub = null;
    target.homeGuideViewStub = null;

    this.target = null;
  }
}
