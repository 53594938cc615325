/*
 * Payment order result: order id, user id, price, status, creation and update times, and the chat
 * room tied to a successful payment.
 */
package com.weltario.bang.model;

import com.google.gson.annotations.SerializedName;

public class GroupPayItem extends Result {
    @SerializedName("order_id")
    public String  orderId;

    /**
     * user_id is an int, while order_id stays a string.
     */
    @SerializedName("user_id")
    public int     userId;

    public int     price;

    /** 0:进行中  1:支付成功  2:支付失败  3:已关闭 */
    public int     status;

    public String create_time;

    public String update_time;

    /** 支付成功对应的群ID */
    public String  chat_room;


}
