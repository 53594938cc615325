package com.zentania.android.home.component;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$NearLiveViewHolder$$ViewBinder<T extends com.zentania.android.home.component.ClassRoomComponent.NearLiveViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The live banner is required; a layout missing it fails at bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.live_banner, "field 'mBanner'");
    target.mBanner = finder.castView(view, R.id.live_banner, "field 'mBanner'");
  }

  /**
   * Drops the banner reference.
   */
  @Override public void unbind(T target) {
    target.mBanner = null;
  }
}
