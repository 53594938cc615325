/*
 * Connects the seven view fields of a VHMonthAttention to views in its row by id and clears them
 * in unbind. A binding can be unbound only once.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHMonthAttention_ViewBinding<T extends VHMonthAttention> implements Unbinder {
  protected T target;

  @UiThread
  public VHMonthAttention_ViewBinding(T target, View source) {
    this.target = target;

    // The lookups run in a different order from the field declarations, which does not matter
    // because each one is independent.
    target.icon = Utils.findRequiredViewAsType(source, R.id.column_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.column_name, "field 'name'", TextView.class);
    target.newFlag = Utils.findRequiredViewAsType(source, R.id.new_flag, "field 'newFlag'", ImageView.class);
    // The column layout is cast to LinearLayout, so a different container class under that id
    // throws here.
    target.columnLayout = Utils.findRequiredViewAsType(source, R.id.column_layout, "field 'columnLayout'", LinearLayout.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.intro_title_one, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.intro_title_two, "field 'title2'", TextView.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.intro_title_three, "field 'title3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;
    target.newFlag = null;
    target.columnLayout = null;
    target.title1 = null;
    target.title2 = null;
    target.title3 = null;

    this.target = null;
  }
}
