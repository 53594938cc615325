/*
 * ButterKnife binding: the constructor finds the required GridView by id and assigns it to the
 * holder's field. unbind clears both that field and the stored target.
 */
package com.zentania.android.home.classroom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderClassroomVideo_ViewBinding<T extends ViewHolderClassroomVideo> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderClassroomVideo_ViewBinding(T target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridView = null;

    this.target = null;
  }
}
