/*
 * Plain holder for an order status change: order id, product JSON text, order type and status.
 */
package com.zentania.android.pojo;

public class OrderStatusChangeData {

    public String orderId;
    public String productJson;
    public String orderType;
    public String status;
}
