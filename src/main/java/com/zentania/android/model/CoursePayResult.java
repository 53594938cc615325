/*
 * Gson model of a course payment order built on the common Result; SerializedName maps the
 * snake_case keys for times, payment mode, order id and user id.
 */
package com.zentania.android.model;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class CoursePayResult extends Result {
    public int price;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("update_time")
    public String UpdateTime;
    public int status;
    @SerializedName("payment_mode")
    public String paymentMode;
    @SerializedName("order_id")
    public long orderId;
    @SerializedName("user_id")
    public long userId;

}
