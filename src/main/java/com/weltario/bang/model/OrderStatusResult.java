/*
 * Order status reply parsed by Gson; the user_id and order_id keys map to camel-case fields, while
 * payment_mode keeps its raw key name.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class OrderStatusResult {

    public int price;

    public int status;

    /**
     * 支付方式
     */
    public String payment_mode;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("order_id")
    public String orderId;

}
