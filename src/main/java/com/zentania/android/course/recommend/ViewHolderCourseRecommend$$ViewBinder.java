package com.zentania.android.course.recommend;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

/**
 * Binds each annotated field by id and fails if any view is missing from the layout.
 */
public class ViewHolderCourseRecommend$$ViewBinder<T extends ViewHolderCourseRecommend> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, so the layout must contain every bound id.
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.summary, "field 'summary'");
    target.summary = finder.castView(view, R.id.summary, "field 'summary'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
  }

  /**
   * Nulls every bound field so the holder stops referencing its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.summary = null;
    target.number = null;
    target.price = null;
  }
}
