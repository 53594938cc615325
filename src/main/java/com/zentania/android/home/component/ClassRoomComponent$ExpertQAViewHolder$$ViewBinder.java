package com.zentania.android.home.component;

import android.view.View;

import butterknife.ButterKnife;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$ExpertQAViewHolder$$ViewBinder<T extends com.zentania.android.home.component.ClassRoomComponent.ExpertQAViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Question and answer views are required; a layout missing either fails at bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.question, "field 'question'");
    target.question = finder.castView(view, R.id.question, "field 'question'");
    view = finder.findRequiredView(source, R.id.answer, "field 'answer'");
    target.answer = finder.castView(view, R.id.answer, "field 'answer'");
  }

  /**
   * Drops both text view references.
   */
  @Override public void unbind(T target) {
    target.question = null;
    target.answer = null;
  }
}
