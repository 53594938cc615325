/*
 * Looks up VHTrumpet's text and close views by id, failing if either is missing or of the wrong
 * type. The close button is found under id trumpetClose while its field is named closeButton.
 * unbind nulls both fields and the target, and throws IllegalStateException when called again.
 */
package com.zentania.android.v2.home.mainpage.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHTrumpet_ViewBinding<T extends VHTrumpet> implements Unbinder {
  protected T target;

  @UiThread
  public VHTrumpet_ViewBinding(T target, View source) {
    this.target = target;

    target.trumpetText = Utils.findRequiredViewAsType(source, R.id.trumpetText, "field 'trumpetText'", TextView.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.trumpetClose, "field 'closeButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trumpetText = null;
    target.closeButton = null;

    this.target = null;
  }
}
