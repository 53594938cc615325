/*
 * Binds the nested recyclerView field of a VHHomeCourseList to the RecyclerView with id
 * recyclerView, throwing if it is absent, and nulls it on unbind; the holder's constructor uses
 * that field right after binding.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHHomeCourseList_ViewBinding<T extends VHHomeCourseList> implements Unbinder {
  protected T target;

  @UiThread
  public VHHomeCourseList_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
