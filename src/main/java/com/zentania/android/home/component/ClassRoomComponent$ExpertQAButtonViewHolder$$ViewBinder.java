package com.zentania.android.home.component;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$ExpertQAButtonViewHolder$$ViewBinder<T extends com.zentania.android.home.component.ClassRoomComponent.ExpertQAButtonViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The ask button must exist in the layout or binding fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttonAsk, "field 'button'");
    target.button = finder.castView(view, R.id.buttonAsk, "field 'button'");
  }

  /**
   * Drops the reference to the button.
   */
  @Override public void unbind(T target) {
    target.button = null;
  }
}
