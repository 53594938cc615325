/*
 * Connects a ViewHolderGuide to its layout: the constructor looks up six views by id and stores
 * them in the holder's fields. unbind nulls the fields and refuses a second call.
 */
package com.zentania.android.home.main.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderGuide_ViewBinding<T extends ViewHolderGuide> implements Unbinder {
  /**
   * Holder whose fields are filled; null once unbind has run.
   */
  protected T target;

  @UiThread
  public ViewHolderGuide_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups throw when the id is missing, or, for the AsType calls, when the view has another
    // class; the message names the quoted field.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.guideText = Utils.findRequiredViewAsType(source, R.id.guide_text, "field 'guideText'", TextView.class);
    target.buttonDivider = Utils.findRequiredView(source, R.id.button_divider, "field 'buttonDivider'");
    target.guideAction = Utils.findRequiredViewAsType(source, R.id.guide_action, "field 'guideAction'", TextView.class);
    target.guideClose = Utils.findRequiredViewAsType(source, R.id.guide_close, "field 'guideClose'", ImageView.class);
    target.guideCloseTrigger = Utils.findRequiredView(source, R.id.guide_close_trigger, "field 'guideCloseTrigger'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameTextView = null;
    target.guideText = null;
    target.buttonDivider = null;
    target.guideAction = null;
    target.guideClose = null;
    target.guideCloseTrigger = null;

    // Clearing the reference marks the binding as used and releases the holder.
    this.target = null;
  }
}
