package com.zentania.android.home.component;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$ExpertQAViewHolder_ViewBinding<T extends com.zentania.android.home.component.ClassRoomComponent.ExpertQAViewHolder> implements Unbinder {
  protected T target;

  /**
   * Question and answer views are required; a layout missing either fails at bind.
   */
  @UiThread
  public ClassRoomComponent$ExpertQAViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
  }

  /**
   * Drops both text view references.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.question = null;
    target.answer = null;
    this.target = null;
  }
}
