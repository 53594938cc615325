/*
 * Result holding an order's status: objects maps to OrderStatus, whose orderId and status are read
 * by their field names.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class QAOrderStatusResult extends Result{

    @SerializedName("objects")
    public OrderStatus orderStatus;

    public static class OrderStatus{
        public String orderId;
        public int status;
    }

}
