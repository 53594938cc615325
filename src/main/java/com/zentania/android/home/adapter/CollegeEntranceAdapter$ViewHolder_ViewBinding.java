/*
 * Looks up the six views of a CollegeEntranceAdapter.ViewHolder in a row view and stores them in
 * the holder's fields. unbind() later sets those fields back to null. The constructor does every
 * lookup at once, so the holder is complete as soon as it is built.
 */
package com.zentania.android.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * The generic bound lets the same binding fill any ViewHolder subtype while still writing the
 * fields declared on ViewHolder.
 */
public class CollegeEntranceAdapter$ViewHolder_ViewBinding<T extends CollegeEntranceAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CollegeEntranceAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup fails when the id is missing from source. The quoted text names the field
    // in that failure, and the AsType form also casts the view to the class given.
    target.icon = Utils.findRequiredViewAsType(source, R.id.column_icon, "field 'icon'", ImageView.class);
    target.columnLayout = Utils.findRequiredView(source, R.id.column_layout, "field 'columnLayout'");
    target.name = Utils.findRequiredViewAsType(source, R.id.column_name, "field 'name'", TextView.class);
    target.newFlag = Utils.findRequiredViewAsType(source, R.id.new_flag, "field 'newFlag'", ImageView.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.intro_title_one, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.intro_title_two, "field 'title2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because this.target is cleared at the end, a second unbind() lands here and throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.columnLayout = null;
    target.name = null;
    target.newFlag = null;
    target.title1 = null;
    target.title2 = null;

    this.target = null;
  }
}
