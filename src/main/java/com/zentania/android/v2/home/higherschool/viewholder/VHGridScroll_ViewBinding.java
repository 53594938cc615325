/*
 * Binding class for VHGridScroll. The constructor looks up the two required views by id and
 * assigns them to the holder's fields; a missing view or a wrong type makes the lookup throw.
 * unbind nulls those fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.zentania.android.v2.home.higherschool.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHGridScroll_ViewBinding<T extends VHGridScroll> implements Unbinder {
  protected T target;

  @UiThread
  public VHGridScroll_ViewBinding(T target, View source) {
    this.target = target;

    target.gridContainer = Utils.findRequiredViewAsType(source, R.id.help_info_container, "field 'gridContainer'", LinearLayout.class);
    target.gridScroll = Utils.findRequiredViewAsType(source, R.id.help_info_scroll, "field 'gridScroll'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridContainer = null;
    target.gridScroll = null;

    this.target = null;
  }
}
