/*
 * Wraps group-chat payment and order endpoints: buying a chat room by third-party payment or by
 * gold, auto-joining a room, and checking or updating an order's status. Each GroupPayImpl method
 * builds a Retrofit service for one private interface through BaseInteractor.createService and
 * enqueues the request. The result reaches the supplied Callback asynchronously, and no state is
 * kept between calls.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.GroupPayItem;
import com.weltario.bang.model.OrderStatusResult;
import com.weltario.bang.model.OrderUpdateResult;
import com.weltario.bang.model.XmppUserChatRooms;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class GroupPayInteractor extends BaseInteractor {
    /**
     * Callback-style contract the rest of the app calls; each method fires one request and reports
     * the outcome only through the given Retrofit Callback, never through a return value.
     */
    public interface GroupPayApi {
        void payByThird(Callback<GroupPayItem> callback, int chatRoomId);

        void payByGold(Callback<GroupPayItem> callback, int chatRoomId);

        void autoJoinGroup(Callback<XmppUserChatRooms.UserChatRoom> userChatRoomCallback, int chatRoomId);

        void checkOrderStatus(Callback<OrderStatusResult> callback, String orderID);

        void updateOrderStatus2(Callback<OrderUpdateResult> orderUpdateResultCallback, String orderId);
    }

    /**
     * Both purchase endpoints send the chat room id as a chat_room_id query parameter on a POST,
     * so the request carries no body.
     */
    private interface GroupThirdPayInterface {
        @POST("groupchat/third_buy/")
        Call<GroupPayItem> thirdPayGroup(@Query("chat_room_id") int chatRoomId);
    }

    private interface GroupGoldPayInterface {
        @POST("groupchat/gold_buy/")
        Call<GroupPayItem> goldPayGroup(@Query("chat_room_id") int chatRoomId);
    }

    /**
     * Here the chat room id is substituted into the URL path, unlike the two purchase calls.
     */
    private interface GroupPayAutoJoinInterface {
        @GET("groupchat/auto_join/{chat_room_id}")
        Call<XmppUserChatRooms.UserChatRoom> payAutoJoin(@Path("chat_room_id") int chatRoomId);
    }

    private interface OrderCheckInterface {
         @GET("order/res/{order_id}/")
         Call<OrderStatusResult>  getOrderCheck(@Path("order_id") String orderId);
     }

    private interface OrderStatusUpdateInterface{
        @POST("order/status/{order_id}")
        Call<OrderUpdateResult> updateOrderStatus(@Path("order_id")String orderId);
    }

    /**
     * A new service proxy is built on every call rather than cached, so instances hold no state.
     */
    public static class GroupPayImpl implements GroupPayApi {

        @Override
        public void payByThird(Callback<GroupPayItem> callback, int chatRoomId) {
            BaseInteractor.createService(GroupThirdPayInterface.class).thirdPayGroup(chatRoomId).enqueue(callback);
        }

        @Override
        public void payByGold(Callback<GroupPayItem> callback, int chatRoomId) {
            BaseInteractor.createService(GroupGoldPayInterface.class).goldPayGroup(chatRoomId).enqueue(callback);
        }


        @Override
        public void autoJoinGroup(Callback<XmppUserChatRooms.UserChatRoom> userChatRoomCallback, int chatRoomId) {
            BaseInteractor.createService(GroupPayAutoJoinInterface.class).payAutoJoin(chatRoomId).enqueue(userChatRoomCallback);
        }

         @Override
         public void checkOrderStatus(Callback<OrderStatusResult> callback, String orderID) {
             BaseInteractor.createService(OrderCheckInterface.class).getOrderCheck(orderID).enqueue(callback);
         }

        @Override
        public void updateOrderStatus2(Callback<OrderUpdateResult> orderUpdateResultCallback, String orderId) {
            BaseInteractor.createService(OrderStatusUpdateInterface.class).updateOrderStatus(orderId).enqueue(orderUpdateResultCallback);
        }
    }
}
