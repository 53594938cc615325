/*
 * Binds the series row's original price, date and badge TextViews on top of the base holder
 * binding.
 */
package com.zentania.android.examdata.pay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.weltario.bang.R;

public class ViewHolderExamSeriesPay_ViewBinding<T extends ViewHolderExamSeriesPay> extends ViewHolderExamPay_ViewBinding<T> {
  @UiThread
  public ViewHolderExamSeriesPay_ViewBinding(T target, View source) {
    super(target, source);

    target.originPrice = Utils.findRequiredViewAsType(source, R.id.originPrice, "field 'originPrice'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.cheap = Utils.findRequiredViewAsType(source, R.id.cheap, "field 'cheap'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is read first because super.unbind sets this.target to null; the super call also
    // throws if the holder is already unbound.
    T target = this.target;
    super.unbind();

    target.originPrice = null;
    target.date = null;
    target.cheap = null;
  }
}
