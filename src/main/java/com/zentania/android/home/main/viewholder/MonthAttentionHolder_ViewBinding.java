/*
 * Binds one monthly-attention row. The column icon, name, new flag, column layout and two intro
 * titles are looked up in source by id, type-checked, and stored on the holder; unbind releases
 * them. It uses the same six ids and field names as the college entrance holder binding.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * Binds the six row views by id onto the holder's fields; every view is required.
 */
public class MonthAttentionHolder_ViewBinding<T extends MonthAttentionHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MonthAttentionHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.icon = Utils.findRequiredViewAsType(source, R.id.column_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.column_name, "field 'name'", TextView.class);
    target.newFlag = Utils.findRequiredViewAsType(source, R.id.new_flag, "field 'newFlag'", ImageView.class);
    // Cast to LinearLayout, so the view under column_layout must be a LinearLayout or a subclass,
    // or binding throws.
    target.columnLayout = Utils.findRequiredViewAsType(source, R.id.column_layout, "field 'columnLayout'", LinearLayout.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.intro_title_one, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.intro_title_two, "field 'title2'", TextView.class);
  }

  /**
   * Drops all six view references so the holder releases the layout.
   */
  @Override public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of an already cleared
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.icon = null;
    target.name = null;
    target.newFlag = null;
    target.columnLayout = null;
    target.title1 = null;
    target.title2 = null;
    this.target = null;
  }
}
