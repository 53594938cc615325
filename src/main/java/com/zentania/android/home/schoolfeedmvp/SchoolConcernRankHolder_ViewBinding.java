/*
 * Binding helper for SchoolConcernRankHolder: the constructor finds five views in source by id and
 * type and assigns them to the holder's fields. unbind clears the same five fields and the target.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class SchoolConcernRankHolder_ViewBinding<T extends SchoolConcernRankHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolConcernRankHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the layout lacks the id or the view has
    // another type.
    target.concernRank = Utils.findRequiredViewAsType(source, R.id.concernRank, "field 'concernRank'", TextView.class);
    target.schoolIcon = Utils.findRequiredViewAsType(source, R.id.schoolIcon, "field 'schoolIcon'", ImageView.class);
    target.schoolName = Utils.findRequiredViewAsType(source, R.id.schoolName, "field 'schoolName'", TextView.class);
    target.rankChange = Utils.findRequiredViewAsType(source, R.id.rankChange, "field 'rankChange'", TextView.class);
    target.rankStatus = Utils.findRequiredViewAsType(source, R.id.rankStatus, "field 'rankStatus'", ImageView.class);
  }

  @android.support.annotation.CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.concernRank = null;
    target.schoolIcon = null;
    target.schoolName = null;
    target.rankChange = null;
    target.rankStatus = null;

    // After this the helper holds no reference to the holder.
    this.target = null;
  }
}
