/*
 * Attaches VHHomeLabelGroup's grid field to the child with id gridView, failing if that child is
 * absent or not a GridView. unbind nulls the field and the target, and a second call throws
 * IllegalStateException.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHHomeLabelGroup_ViewBinding<T extends VHHomeLabelGroup> implements Unbinder {
  protected T target;

  @UiThread
  public VHHomeLabelGroup_ViewBinding(T target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridView = null;

    this.target = null;
  }
}
