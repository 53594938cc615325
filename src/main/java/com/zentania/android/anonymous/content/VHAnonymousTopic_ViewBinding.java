/*
 * The ButterKnife binding for VHAnonymousTopic. The constructor finds the title and button text
 * views by id in the source view and assigns them, and unbind clears them and the target.
 */
package com.zentania.android.anonymous.content;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHAnonymousTopic_ViewBinding<T extends VHAnonymousTopic> implements Unbinder {
  protected T target;

  @UiThread
  public VHAnonymousTopic_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first unbind cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.button = null;

    this.target = null;
  }
}
