/*
 * Looks up the icon, name and summary views of a CupMatchAdapter.ViewHolder in a grid cell and
 * stores them in its fields. unbind() nulls those fields and the target, and throws if it is
 * called a second time.
 */
package com.zentania.android.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class CupMatchAdapter$ViewHolder_ViewBinding<T extends CupMatchAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CupMatchAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from source, naming the field in the failure, and
    // casts the view to the requested class.
    target.cupMatchIcon = Utils.findRequiredViewAsType(source, R.id.cup_match_icon, "field 'cupMatchIcon'", ImageView.class);
    target.cupMatchName = Utils.findRequiredViewAsType(source, R.id.cup_match_name, "field 'cupMatchName'", TextView.class);
    target.cupMatchSummary = Utils.findRequiredViewAsType(source, R.id.cup_match_summary, "field 'cupMatchSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind(), so this check rejects repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cupMatchIcon = null;
    target.cupMatchName = null;
    target.cupMatchSummary = null;

    this.target = null;
  }
}
