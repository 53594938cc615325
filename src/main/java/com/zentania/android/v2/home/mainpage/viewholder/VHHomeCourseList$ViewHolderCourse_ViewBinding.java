/*
 * Binds the single imageView field of a VHHomeCourseList.ViewHolderCourse to the view with id
 * imageView, throwing if that view is missing or not an ImageView, and nulls it on unbind; a
 * second unbind throws.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHHomeCourseList$ViewHolderCourse_ViewBinding<T extends VHHomeCourseList.ViewHolderCourse> implements Unbinder {
  protected T target;

  @UiThread
  public VHHomeCourseList$ViewHolderCourse_ViewBinding(T target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;

    this.target = null;
  }
}
