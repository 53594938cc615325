package com.zentania.android.home.component;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$TalkShowViewHolder$$ViewBinder<T extends com.zentania.android.home.component.ClassRoomComponent.TalkShowViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Same layout id as the story grid; binding fails if it is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  /**
   * Drops the grid view reference.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
  }
}
