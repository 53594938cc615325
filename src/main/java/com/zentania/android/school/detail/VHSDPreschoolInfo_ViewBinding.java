/*
 * Extends the base detail binding with the fee, property and level views of a VHSDPreschoolInfo.
 * The constructor lets the parent bind its views first, then looks up these three ids. unbind runs
 * the parent's unbind and then clears these three fields.
 */
package com.zentania.android.school.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;

public class VHSDPreschoolInfo_ViewBinding<T extends VHSDPreschoolInfo> extends VHBaseSchoolDetail_ViewBinding<T> {
  @UiThread
  public VHSDPreschoolInfo_ViewBinding(T target, View source) {
    super(target, source);

    target.fee = Utils.findRequiredViewAsType(source, R.id.fee, "field 'fee'", TextView.class);
    target.property = Utils.findRequiredViewAsType(source, R.id.property, "field 'property'", TextView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", TextView.class);
  }

  @Override
  public void unbind() {
    // Target is copied into a local before super.unbind(), and that local is used to clear the
    // fields afterwards.
    T target = this.target;

    super.unbind();

    target.fee = null;
    target.property = null;
    target.level = null;

  }
}
