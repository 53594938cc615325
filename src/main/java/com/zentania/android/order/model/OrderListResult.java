/*
 * Carries one page of an order list as Gson maps it: page counters, payment totals and a list of
 * orders, each holding its purchased products. SerializedName annotations map the snake_case JSON
 * keys onto the Java fields. After parsing, sortNull can be called to drop orders that carry no
 * products, so later code iterating list sees only entries with a non-empty productJson.
 */
package com.zentania.android.order.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResult {
    //未支付的条数
    @SerializedName("unpay_total")
    public int unpayTotal;
    //已成功支付的条数
    @SerializedName("complete_total")
    public int completeTotal;
    public int total; //总条数
    public int skip; //跳过多少条
    public int limit; //显示几条
    //已成功支付的金额
    @SerializedName("complete_money")
    public int completeMoney;

    public int type;

    public List<OrderInfo> list;

    public static class OrderInfo {
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("user_id")
        public int userId;
        public int currency;
        public String address;
        public String channel;
        public String utime;
        public String receiver;
        public String mobile;
        @SerializedName("order_type_name")
        public String orderTypeName;
        @SerializedName("order_type")
        public String orderType;
        @SerializedName("product_json")
        public List<ProductInfo> productJson;
        @SerializedName("app_id")
        public String appId;
        @SerializedName("custom_json")
        public String customJson;
        public int status;
        public int suid;
    }

    public static class ProductInfo {
        public String url;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("chat_room_id")
        public String chatRoomId;
        @SerializedName("answer_id")
        public String answerId;
        @SerializedName("question_id")
        public String questionId;
        /**
         * The JSON key room_id lands in qaChatRoomId, kept apart from chatRoomId, which reads
         * chat_room_id.
         */
        @SerializedName("room_id")
        public String qaChatRoomId;
        public String info;
        public String name;
        public String icon;
        @SerializedName("test_questions_id")
        public String testQuestionId;
        public int nums;
        public int totalfee;
        public int price;
    }

    /**
     * 过滤掉空订单数据
     */
    public void sortNull() {
        // A null or empty list is left unchanged.
        if(list != null && list.size() > 0){
            // Walks from the last index down so each removal shifts only entries already checked;
            // for [A, null, B] it keeps B, removes index 1, then keeps A.
            for(int i = list.size() - 1; i >= 0; i--){
                OrderInfo info = list.get(i);
                if(info == null || info.productJson == null || info.productJson.size() == 0){
                    list.remove(i);
                }
            }
        }
    }
}
