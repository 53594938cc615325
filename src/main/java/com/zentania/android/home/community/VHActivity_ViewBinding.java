/*
 * Assigns VHActivity's icon, title and info views from an item view by id, and clears them on
 * unbind so the holder stops referencing them.
 */
package com.zentania.android.home.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHActivity_ViewBinding<T extends VHActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VHActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails when its id is missing or the view has a different type.
    target.activityIcon = Utils.findRequiredViewAsType(source, R.id.activity_icon, "field 'activityIcon'", ImageView.class);
    // The title field is looked up through the activity_name id.
    target.activityTitle = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'activityTitle'", TextView.class);
    target.activityInfo = Utils.findRequiredViewAsType(source, R.id.activity_info, "field 'activityInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind has already run, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityIcon = null;
    target.activityTitle = null;
    target.activityInfo = null;

    this.target = null;
  }
}
