/*
 * Butter Knife binding for CourseDetailView: the constructor looks up four required views by id in
 * the source view and assigns them to the target's fields, and unbind clears those fields and the
 * target. A second unbind throws IllegalStateException, because the target is already null.
 */
package com.zentania.android.classroom.detail.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class CourseDetailView_ViewBinding<T extends CourseDetailView> implements Unbinder {
  protected T target;

  @UiThread
  public CourseDetailView_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, when the view is missing or has the wrong type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.courseTabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mRootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'mRootLayout'");
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.coverView, "field 'mCoverView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mRootLayout = null;
    target.mCoverView = null;

    this.target = null;
  }
}
