package com.zentania.android.home.main.viewholder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * Binds the two layout views to the holder's fields; a missing view fails inside findRequiredView.
 */
public class HelperViewHolder_ViewBinding<T extends HelperViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HelperViewHolder_ViewBinding(T target, View source) {
    this.target = target;
    target.helpContainer = Utils.findRequiredViewAsType(source, R.id.help_info_container, "field 'helpContainer'", LinearLayout.class);
    target.helpInfoScroll = Utils.findRequiredViewAsType(source, R.id.help_info_scroll, "field 'helpInfoScroll'", HorizontalScrollView.class);
  }

  /**
   * Clears the references so the holder no longer keeps the views.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.helpContainer = null;
    target.helpInfoScroll = null;
    this.target = null;
  }
}
