/*
 * Fills the menu holder's divider, menu label and more area by view id, after the base binding has
 * filled the header views. A missing id fails with an error that names the field.
 */
package com.zentania.android.recyclerview.section_pro;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderSectionMenu_ViewBinding<T extends ViewHolderSectionMenu> extends ViewHolderSection_ViewBinding<T> {
  @UiThread
  public ViewHolderSectionMenu_ViewBinding(T target, View source) {
    super(target, source);

    target.menuDivider = Utils.findRequiredView(source, R.id.dividerVertical, "field 'menuDivider'");
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", TextView.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.moreLayout, "field 'moreLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Read into a local before super.unbind, which sets this.target to null.
    T target = this.target;

    super.unbind();

    target.menuDivider = null;
    target.menu = null;
    target.moreLayout = null;
  }
}
