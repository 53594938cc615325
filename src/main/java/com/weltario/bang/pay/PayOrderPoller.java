/*
 * Asks the server whether an order is confirmed and broadcasts the verdict on the EventBus; it can
 * also send an order status update whose reply is only logged. queryOrderStatus posts
 * ORDER_VERIFY_SUCCESS when the status is 1. Otherwise it retries once after two seconds, and if
 * the order is still unconfirmed it shows a toast and posts ORDER_VERIFY_END. The retryCount field
 * carries the retry state between the two queries, so concurrent polls on one instance share the
 * same counter.
 */
package com.weltario.bang.pay;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.weltario.bang.R;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.GroupPayInteractor;
import com.weltario.bang.model.OrderStatusResult;
import com.weltario.bang.model.OrderUpdateResult;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单支付状态的服务端校验
 */
@Deprecated
public class PayOrderPoller implements ParamKeys {

    private Context context;

    /**
     * Zero before the first query and one during the single delayed retry; it is set back to zero
     * when a query ends with an unconfirmed status or an empty body.
     */
    private int retryCount;

    public PayOrderPoller(Context context) {
        this.context = context;
        retryCount = 0;
    }

    public void queryOrderStatus(final String orderId) {
        GroupPayInteractor.GroupPayImpl groupPayApi = new GroupPayInteractor.GroupPayImpl();
        groupPayApi.checkOrderStatus(new Callback<OrderStatusResult>() {
            @Override
            public void onResponse(Call<OrderStatusResult> call, Response<OrderStatusResult> response) {
                // 状态为1表示已确认
                if (response.body() != null) {
                    if (response.body().status == 1) {
                        EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ORDER_VERIFY_SUCCESS));
                    } else {
                        // On the first unconfirmed reply exactly one retry is scheduled; the count
                        // is raised inside the delayed runnable, so it stays zero until the two
                        // seconds pass.
                        if (retryCount == 0) {
                            // 起一个Handler 2秒后尝试查询一下
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    retryCount++;
                                    queryOrderStatus(orderId);
                                }
                            }, 2000);
                        } else {
                            // Resetting the count here lets the same instance verify another order
                            // starting from a fresh count.
                            retryCount = 0;
                            // 重试了一次,还是不行
                            Toast.makeText(context, R.string.toast_order_server_verify,
                                    Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ORDER_VERIFY_END));
                        }
                    }
                } else {
                    // An empty body ends verification without any retry.
                    retryCount = 0;
                    EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ORDER_VERIFY_END));
                }
            }

            @Override
            public void onFailure(Call<OrderStatusResult> call, Throwable t) {
                // A network or conversion failure ends verification at once and shows the error
                // message in a toast.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new PushEvent(PushEvent.EventType.ORDER_VERIFY_END));
            }
        }, orderId);
    }

    /**
     * Sends the update and only logs the reply: code 1 is logged as success, other codes log the
     * server's msg, and an empty body or a failure is ignored, so callers get no result back.
     */
    public void updateOrderStatus(String orderId) {
        GroupPayInteractor.GroupPayImpl groupPayApi = new GroupPayInteractor.GroupPayImpl();
        groupPayApi.updateOrderStatus2(new Callback<OrderUpdateResult>() {
            @Override
            public void onResponse(Call<OrderUpdateResult> call, Response<OrderUpdateResult> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().code == 1) {
                    Logger.error("order status update success");
                } else {
                    Logger.debug(response.body().msg);
                }
            }

            @Override
            public void onFailure(Call<OrderUpdateResult> call, Throwable t) {

            }
        }, orderId);
    }
}
