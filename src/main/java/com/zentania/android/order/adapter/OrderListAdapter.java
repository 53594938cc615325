/*
 * Binds a list of orders to RecyclerView rows, one row per order. Each row shows the order type, a
 * status label and colour chosen from the numeric status, and the first product's image, name,
 * info and price. Orders are kept in an internal list that callers fill with addOrders and empty
 * with clearOrders, and each of these redraws the whole list. Each holder looks up its row views
 * once through ButterKnife and is then reused. onBindViewHolder rewrites or blanks every product
 * field and click listener, so a recycled row never shows an earlier order's product.
 */
package com.zentania.android.order.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltario.bang.R;
import com.weltario.bang.app.BrowserActivity;
import com.weltario.bang.util.MoneyFormatter;
import com.zentania.android.order.model.OrderListResult.OrderInfo;
import com.zentania.android.order.model.OrderListResult.ProductInfo;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldaza.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * Backing list whose indices match adapter positions; it starts empty, so getItemCount is zero
     * until addOrders runs.
     */
    private List<OrderInfo> orders;

    public OrderListAdapter(BaseActivity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Built once and reused for every row; the same loading drawable is passed in all three
        // drawable slots of buildDisplayOptions.
        this.imageOptions = context.buildDisplayOptions(R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2, R.drawable.img_classroom_loading2).build();

        orders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; every viewType gets
        // this same layout.
        return new OrderViewHolder(inflater.inflate(R.layout.recyclerview_item_order_course, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OrderViewHolder.
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        final OrderInfo order = getOrder(position);
        holder.mOrderType.setText(order.orderTypeName);

        // The play icon shows only when the order type is exactly "kc"; it is set in both cases
        // because the holder may be recycled.
        holder.mCoursePlayIcon.setVisibility(order.orderType.equals("kc") ? View.VISIBLE : View.GONE);

        // Statuses 1 and 2 both show "待付款" and 3 shows "已完成", each with a fixed hex colour; 4, 11
        // and 12 ("订单已失效", "退款中", "已退款") share the text_C7 resource colour.
        switch (order.status) {
            case 1:
            case 2:
                holder.mOrderStatus.setText("待付款");
                holder.mOrderStatus.setTextColor(Color.parseColor("#FF4747"));
                break;
            case 3:
                holder.mOrderStatus.setText("已完成");
                holder.mOrderStatus.setTextColor(Color.parseColor("#69A206"));
                break;
            case 4:
                holder.mOrderStatus.setText("订单已失效");
                holder.mOrderStatus.setTextColor(context.getResources().getColor(R.color.text_C7));
                break;
            case 11:
                holder.mOrderStatus.setText("退款中");
                holder.mOrderStatus.setTextColor(context.getResources().getColor(R.color.text_C7));
                break;
            case 12:
                holder.mOrderStatus.setText("已退款");
                holder.mOrderStatus.setTextColor(context.getResources().getColor(R.color.text_C7));
                break;
        }

        // With no products the row is blanked: listeners are removed and the image, name, info and
        // price are reset, so a recycled holder keeps nothing from an earlier order and taps do
        // nothing.
        if (order.productJson == null || order.productJson.size() == 0) {
            holder.mOrderContent.setOnClickListener(null);
            holder.mOrderDetail.setOnClickListener(null);
            ImageLoader.getInstance().displayImage(null, holder.mOrderImage, imageOptions);
            holder.mOrderName.setText(null);
            holder.mOrderInfo.setText(null);
            holder.mOrderPrice.setText(null);
            return;
        }

        // Only the first product is shown, even when the order has several; a null first entry is
        // handled the same way as an empty list.
        final ProductInfo product = order.productJson.get(0);
        if (product == null) {
            holder.mOrderContent.setOnClickListener(null);
            holder.mOrderDetail.setOnClickListener(null);
            ImageLoader.getInstance().displayImage(null, holder.mOrderImage, imageOptions);
            holder.mOrderName.setText(null);
            holder.mOrderInfo.setText(null);
            holder.mOrderPrice.setText(null);
            return;
        }

        ImageLoader.getInstance().displayImage(product.icon, holder.mOrderImage, imageOptions);
        holder.mOrderName.setText(product.name);
        holder.mOrderInfo.setText(product.info);
        // The price comes from order.currency, not from the product; MoneyFormatter formats it,
        // and the result is inserted into the pattern_course_price string using the device locale.
        holder.mOrderPrice.setText(String.format(Locale.getDefault(), context.getString(R.string.pattern_course_price), MoneyFormatter.formatPrice(order.currency)));

        //只有 hd 类型的订单跳转商品URL,其它的只作为展示使用
        holder.mOrderContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order.orderType.equals("hd")) {
                    new BrowserActivity.BrowserIntentBuilder(context, product.url).start();
                }

                // The event is sent on every tap, including order types that open nothing; its
                // label joins order type and product id, so type "hd" with product 42 gives
                // "打开商品_hd_42".
                context.trackEvent("04_个人中心", "我的订单", "打开商品_" + order.orderType + "_" + product.productId);
            }
        });
        holder.mOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转订单详情
                new BrowserActivity.BrowserIntentBuilder(
                        context, TextUtils.concat(ApiUrls.orderInfoUrl(), order.orderId).toString()
                ).setOrderId(order.orderId).setCanBack(false).start();

                context.trackEvent("04_个人中心", "我的订单", "订单详情_" + order.orderId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * There is no check beyond List.get, so a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public OrderInfo getOrder(int position) {
        return orders.get(position);
    }

    /**
     * Appends after the existing orders rather than replacing them, so a caller restarting from
     * the first page must call clearOrders first; notifyDataSetChanged redraws every row, not just
     * the new ones.
     */
    public void addOrders(Collection<OrderInfo> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void clearOrders() {
        orders.clear();
        notifyDataSetChanged();
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor from the ids in
     * recyclerview_item_order_course.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.order_type)
        TextView mOrderType;
        @BindView(R.id.order_status)
        TextView mOrderStatus;
        @BindView(R.id.order_content)
        View mOrderContent;
        @BindView(R.id.order_image)
        ImageView mOrderImage;
        @BindView(R.id.course_play_icon)
        ImageView mCoursePlayIcon;
        @BindView(R.id.order_name)
        TextView mOrderName;
        @BindView(R.id.order_info)
        TextView mOrderInfo;
        @BindView(R.id.order_price)
        TextView mOrderPrice;
        @BindView(R.id.order_detail)
        TextView mOrderDetail;

        public OrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
