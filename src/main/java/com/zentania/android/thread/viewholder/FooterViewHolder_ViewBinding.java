/*
 * Connects FooterViewHolder's five view fields to the views with matching ids inside the source
 * view, and clears them again on unbind. Each lookup is required, so the constructor fails when an
 * id is absent or has the wrong widget type. unbind may run once; a second call throws
 * IllegalStateException.
 */
package com.zentania.android.thread.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class FooterViewHolder_ViewBinding<T extends FooterViewHolder> implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public FooterViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", TextView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", TextView.class);
    target.imagePraise = Utils.findRequiredViewAsType(source, R.id.image_praise, "field 'imagePraise'", ImageView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    target.praiseLayout = Utils.findRequiredViewAsType(source, R.id.praiseLayout, "field 'praiseLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from running on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.report = null;
    target.reply = null;
    target.imagePraise = null;
    target.tvPraise = null;
    target.praiseLayout = null;

    this.target = null;
  }
}
