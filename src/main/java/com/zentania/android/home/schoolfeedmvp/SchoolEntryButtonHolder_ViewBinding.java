/*
 * Binding helper for SchoolEntryButtonHolder: the constructor finds the three entry views by id as
 * plain Views, and unbind clears them and the target.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class SchoolEntryButtonHolder_ViewBinding<T extends SchoolEntryButtonHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolEntryButtonHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView does no type check, which suits these plain View fields.
    target.entryAll = Utils.findRequiredView(source, R.id.entryAllSchool, "field 'entryAll'");
    target.entryNearby = Utils.findRequiredView(source, R.id.entryNearbySchool, "field 'entryNearby'");
    target.entryMy = Utils.findRequiredView(source, R.id.entryMySchool, "field 'entryMy'");
  }

  @android.support.annotation.CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.entryAll = null;
    target.entryNearby = null;
    target.entryMy = null;

    this.target = null;
  }
}
