package com.zentania.android.home.component;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$StoryViewHolder$$ViewBinder<T extends com.zentania.android.home.component.ClassRoomComponent.StoryViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The grid view is required; a layout missing it fails at bind.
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
