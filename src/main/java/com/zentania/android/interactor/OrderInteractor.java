package com.zentania.android.interactor;

import com.weltario.bang.BangApplication;
import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.order.model.OrderCountResponse;
import com.zentania.android.order.model.OrderListResult;
import com.zentania.android.pojo.SDomainResult;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The user's orders, served by the pay host: the paged order list and the count of orders in a
 * status.
 */
public class OrderInteractor extends BaseInteractor {

    public static final int PAGE_SIZE = 10;

    public interface OrderApi {
        /**
         * One page of orders from this offset.
         */
        Observable<OrderListResult> getOrderList2(int offset);

        /**
         * How many orders have this status (0: all).
         */
        Observable<OrderCountResponse> getOrderCount2(int status);
    }

    interface OrderService {
        @GET("order/list/")
        Observable<OrderListResult> getOrderList(@Query("skip") int skip, @Query("limit") int limit);

        @GET("order/count/")
        Observable<OrderCountResponse> getOrderCount(@Query("status") int status);
    }

    public static class OrderApiImpl implements OrderApi {
        private final OrderService service;

        public OrderApiImpl() {
            String payHost = SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo.pay;
            service = BaseInteractor.createService(OrderService.class, payHost);
        }

        @Override
        public Observable<OrderListResult> getOrderList2(int offset) {
            return service.getOrderList(offset, PAGE_SIZE);
        }

        @Override
        public Observable<OrderCountResponse> getOrderCount2(int status) {
            return service.getOrderCount(status);
        }
    }
}
