/*
 * Looks up each header view by id in the inflated row and stores it in the matching holder field.
 * On unbind it clears those fields and its own target reference. Subclass bindings chain to it and
 * add their own fields.
 */
package com.zentania.android.recyclerview.section_pro;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderSection_ViewBinding<T extends ViewHolderSection> implements Unbinder {
  protected T target;

  @UiThread
  public ViewHolderSection_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, with the field name in its message, if the id is missing or the view has
    // the wrong type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.headerIcon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.headerMoreButton, "field 'more'", TextView.class);
    target.moreIcon = Utils.findRequiredViewAsType(source, R.id.headerMoreIcon, "field 'moreIcon'", ImageView.class);
    target.headerTopLine = Utils.findRequiredView(source, R.id.headerTopLine, "field 'headerTopLine'");
    target.headerBottomLine = Utils.findRequiredView(source, R.id.headerBottomLine, "field 'headerBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.title = null;
    target.more = null;
    target.moreIcon = null;
    target.headerTopLine = null;
    target.headerBottomLine = null;

    this.target = null;
  }
}
