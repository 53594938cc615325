/*
 * Connects HeaderViewHolder's ten view fields to the views with matching ids inside the source
 * view, and clears them on unbind. floorDivider and paddingTopView are fetched as plain Views with
 * findRequiredView. The other eight use findRequiredViewAsType, which also checks the widget class
 * and fails on a mismatch. unbind nulls all ten fields and then the target, and throws
 * IllegalStateException on a second call.
 */
package com.zentania.android.thread.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class HeaderViewHolder_ViewBinding<T extends HeaderViewHolder> implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  protected T target;

  @UiThread
  public HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Only these two lookups skip the type check, since their fields are plain View.
    target.floorDivider = Utils.findRequiredView(source, R.id.short_divider, "field 'floorDivider'");
    target.paddingTopView = Utils.findRequiredView(source, R.id.padding_top_view, "field 'paddingTopView'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.creatorBadge = Utils.findRequiredViewAsType(source, R.id.creatorBadge, "field 'creatorBadge'", TextView.class);
    target.vipLevel = Utils.findRequiredViewAsType(source, R.id.vipLevel, "field 'vipLevel'", ImageView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.userRole, "field 'userRole'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
    target.floor = Utils.findRequiredViewAsType(source, R.id.floor, "field 'floor'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind on an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.floorDivider = null;
    target.paddingTopView = null;
    target.name = null;
    target.creatorBadge = null;
    target.vipLevel = null;
    target.userRole = null;
    target.level = null;
    target.floor = null;
    target.time = null;
    target.avatar = null;

    this.target = null;
  }
}
