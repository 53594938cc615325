package com.zentania.android.home.component;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$DailyReadingHolder$$ViewBinder<T extends com.zentania.android.home.component.ClassRoomComponent.DailyReadingHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.summary, "field 'summary'");
    target.summary = finder.castView(view, R.id.summary, "field 'summary'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  /**
   * Clears the view fields so the holder stops referencing the views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.summary = null;
    target.imageView = null;
  }
}
