/*
 * Holds a single integer total, the order count read from a response.
 */
package com.zentania.android.order.model;

/**
 * 订单总数信息
 */
public class OrderCountResponse {
    public int total ;//订单总数

}
