/*
 * Connects a ViewHolderHelper to its layout: the constructor looks up the tile container and its
 * scroll view by id, and unbind clears both fields once.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderHelper_ViewBinding<T extends ViewHolderHelper> implements Unbinder {
  /**
   * Holder whose fields are filled; null once unbind has run.
   */
  protected T target;

  @UiThread
  public ViewHolderHelper_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another class, naming the quoted field.
    target.helpContainer = Utils.findRequiredViewAsType(source, R.id.help_info_container, "field 'helpContainer'", LinearLayout.class);
    target.helpInfoScroll = Utils.findRequiredViewAsType(source, R.id.help_info_scroll, "field 'helpInfoScroll'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.helpContainer = null;
    target.helpInfoScroll = null;

    this.target = null;
  }
}
