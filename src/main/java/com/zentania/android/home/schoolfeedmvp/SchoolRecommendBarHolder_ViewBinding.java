/*
 * Assigns the bar holder's single `switchBatch` field from the row view on construction and clears
 * it on `unbind()`. After that, a later `unbind()` throws.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

/**
 * used for butterknife auto created
 *
 */
public class SchoolRecommendBarHolder_ViewBinding<T extends SchoolRecommendBarHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolRecommendBarHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup fails if the layout has no `switch_button` view or that view is not a `TextView`.
    target.switchBatch = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchBatch'", TextView.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means `unbind()` already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchBatch = null;

    this.target = null;
  }
}
