package com.zentania.android.home.component;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import android.widget.GridView;

import com.weltario.bang.R;

// Generated code from Butter Knife. Do not modify!
public class ClassRoomComponent$StoryViewHolder_ViewBinding<T extends com.zentania.android.home.component.ClassRoomComponent.StoryViewHolder> implements Unbinder {
  protected T target;

  /**
   * The grid view is required; a layout missing it fails at bind.
   */
  @UiThread
  public ClassRoomComponent$StoryViewHolder_ViewBinding(T target, View source) {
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
