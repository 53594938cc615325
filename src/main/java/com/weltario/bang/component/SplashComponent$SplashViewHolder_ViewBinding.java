/*
 * Binds the splash holder's six view fields from a source view and clears them again. The
 * constructor looks each field up by resource id and requires it to exist with the stated type.
 * unbind nulls every field and drops the target, so it may run only once per binding.
 */
package com.weltario.bang.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SplashComponent$SplashViewHolder_ViewBinding<T extends SplashComponent.SplashViewHolder>
  implements Unbinder
{
  protected T target;

  @UiThread
  public SplashComponent$SplashViewHolder_ViewBinding(T target, View source)
  {
    this.target = target;
    // Each lookup fails fast if the id is missing from source or the view has another type; the
    // quoted field name only labels that error.
    target.mSplashLogo = ((ImageView)Utils.findRequiredViewAsType(source, R.id.splashLogo, "field 'mSplashLogo'", ImageView.class));
    target.mChannelImage = ((ImageView)Utils.findRequiredViewAsType(source, R.id.image, "field 'mChannelImage'", ImageView.class));
    target.mOtherImage = ((ImageView)Utils.findRequiredViewAsType(source, R.id.otherLogo, "field 'mOtherImage'", ImageView.class));
    target.mViewPager = ((ViewPager)Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class));
    target.mBottomLayout = ((LinearLayout)Utils.findRequiredViewAsType(source, R.id.ll_buttom, "field 'mBottomLayout'", LinearLayout.class));
    target.mIndicator = ((CirclePageIndicator)Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class));
  }

  @Override
  @CallSuper
  public void unbind()
  {
    T target = this.target;
    // A second unbind finds target already null and throws instead of touching the holder again.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target.mSplashLogo = null;
    this.target.mChannelImage = null;
    this.target.mOtherImage = null;
    this.target.mViewPager = null;
    this.target.mBottomLayout = null;
    this.target.mIndicator = null;
    this.target = null;
  }
}
