package com.zentania.android.home.component;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.bigkoo.convenientbanner.ConvenientBanner;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$NearLiveViewHolder_ViewBinding<T extends com.zentania.android.home.component.ClassRoomComponent.NearLiveViewHolder> implements Unbinder {
  protected T target;

  /**
   * The live banner is required; a layout missing it fails at bind.
   */
  @UiThread
  public ClassRoomComponent$NearLiveViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.live_banner, "field 'mBanner'", ConvenientBanner.class);
  }

  /**
   * Drops the banner reference.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mBanner = null;
    this.target = null;
  }
}
