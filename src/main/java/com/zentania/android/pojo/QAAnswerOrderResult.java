/*
 * Result of creating a paid answer order, read by Gson from the objects key. The nested order
 * carries its id, the redirect URL used for payment, the payment mode, status, price, user id and
 * timestamps kept as strings.
 */
package com.zentania.android.pojo;

import com.weltario.bang.model.Result;
import com.google.gson.annotations.SerializedName;

public class QAAnswerOrderResult extends Result {

    @SerializedName("objects")
    public QAAnswerOrder order;

    public static class QAAnswerOrder {
        @SerializedName("order_id")
        public String orderId;

        @SerializedName("redirect_url")
        public String orderPayUrl;

        @SerializedName("payment_mode")
        public String payMode;

        public int status;
        public int price;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("create_time")
        public String createTime;

        @SerializedName("update_time")
        public String updateTime;
    }
}
