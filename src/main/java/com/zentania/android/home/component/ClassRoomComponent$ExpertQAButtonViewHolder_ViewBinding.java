package com.zentania.android.home.component;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.TextView;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$ExpertQAButtonViewHolder_ViewBinding<T extends com.zentania.android.home.component.ClassRoomComponent.ExpertQAButtonViewHolder> implements Unbinder {
  protected T target;

  /**
   * The ask button must exist in the layout or binding fails.
   */
  @UiThread
  public ClassRoomComponent$ExpertQAButtonViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.button = Utils.findRequiredViewAsType(source, R.id.buttonAsk, "field 'button'", TextView.class);
  }

  /**
   * Drops the reference to the button.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.button = null;
    this.target = null;
  }
}
