package com.zentania.android.home.component;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.GridView;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$TalkShowViewHolder_ViewBinding<T extends com.zentania.android.home.component.ClassRoomComponent.TalkShowViewHolder> implements Unbinder {
  protected T target;

  /**
   * Same layout id as the story grid; binding fails if it is missing.
   */
  @UiThread
  public ClassRoomComponent$TalkShowViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  /**
   * Drops the grid view reference.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.gridView = null;
    this.target = null;
  }
}
