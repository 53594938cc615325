/*
 * Finds each view of the floor header layout by id and stores it in the matching
 * ViewHolderFloorHeader field, checking the class for typed fields; unbind nulls them all and then
 * target. A missing id fails the lookup, and a second unbind throws because target is already
 * null.
 */
package com.zentania.android.thread.mvp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderFloorHeader_ViewBinding<T extends ViewHolderFloorHeader> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderFloorHeader_ViewBinding(T target, View source) {
    this.target = target;

    // Each description string names the field, so a failed lookup reports which field could not be
    // bound.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.shortDivider = Utils.findRequiredView(source, R.id.short_divider, "field 'shortDivider'");
    target.paddingTopView = Utils.findRequiredView(source, R.id.padding_top_view, "field 'paddingTopView'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.creatorBadge = Utils.findRequiredViewAsType(source, R.id.creatorBadge, "field 'creatorBadge'", TextView.class);
    target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vipLevel, "field 'vipLevel'", ImageView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.userRole, "field 'userRole'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
    target.floor = Utils.findRequiredViewAsType(source, R.id.floor, "field 'floor'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.paddingBottomView = Utils.findRequiredView(source, R.id.paddingBottomView, "field 'paddingBottomView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the inflated views be released even while the holder object lives
    // on.
    target.avatar = null;
    target.shortDivider = null;
    target.paddingTopView = null;
    target.name = null;
    target.creatorBadge = null;
    target.vipLevel = null;
    target.userRole = null;
    target.level = null;
    target.floor = null;
    target.time = null;
    target.paddingBottomView = null;

    // Nulling target last marks this binding as spent for the guard above.
    this.target = null;
  }
}
