/*
 * Connects one order row's views to the fields of an OrderListAdapter.OrderViewHolder and later
 * releases them. The constructor looks up each id in the row view and assigns the result to the
 * matching holder field. ButterKnife's findRequired helpers fail with an exception naming the
 * field if an id is missing from the row layout or has the wrong type. unbind reverses this by
 * nulling every field and dropping the target, so it can only be called once per binding.
 */
package com.zentania.android.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltario.bang.R;

public class OrderListAdapter$OrderViewHolder_ViewBinding<T extends OrderListAdapter.OrderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderListAdapter$OrderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mOrderType = Utils.findRequiredViewAsType(source, R.id.order_type, "field 'mOrderType'", TextView.class);
    target.mOrderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'mOrderStatus'", TextView.class);
    // mOrderContent is declared as a plain View, so no type check or cast is applied to this
    // lookup.
    target.mOrderContent = Utils.findRequiredView(source, R.id.order_content, "field 'mOrderContent'");
    target.mOrderImage = Utils.findRequiredViewAsType(source, R.id.order_image, "field 'mOrderImage'", ImageView.class);
    target.mCoursePlayIcon = Utils.findRequiredViewAsType(source, R.id.course_play_icon, "field 'mCoursePlayIcon'", ImageView.class);
    target.mOrderName = Utils.findRequiredViewAsType(source, R.id.order_name, "field 'mOrderName'", TextView.class);
    target.mOrderInfo = Utils.findRequiredViewAsType(source, R.id.order_info, "field 'mOrderInfo'", TextView.class);
    target.mOrderPrice = Utils.findRequiredViewAsType(source, R.id.order_price, "field 'mOrderPrice'", TextView.class);
    target.mOrderDetail = Utils.findRequiredViewAsType(source, R.id.order_detail, "field 'mOrderDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOrderType = null;
    target.mOrderStatus = null;
    target.mOrderContent = null;
    target.mOrderImage = null;
    target.mCoursePlayIcon = null;
    target.mOrderName = null;
    target.mOrderInfo = null;
    target.mOrderPrice = null;
    target.mOrderDetail = null;

    // Clearing target last is what makes any later unbind call fail the null check above.
    this.target = null;
  }
}
