/*
 * Result of placing an exam order. It gives the payment URL, and a user-facing error text when the
 * server sent none.
 */
package com.zentania.android.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SExamPostOrder extends BaseGetResult {

    public Res res;

    public String getPayUrl() {
        if (res != null) {
            return res.url;
        }
        return null;
    }

    public boolean isSuccess() {
        // Success means the inherited `state` is exactly 1.
        return state == 1;
    }

    public String getErrorMessage() {
        String msg = errorMessage;
        // A server message always wins. Only a failed result with an empty message gets a local
        // text: errorCode -2 asks the user to check for an earlier purchase, and any other code
        // gets a generic order-failed text.
        if (!isSuccess() && TextUtils.isEmpty(errorMessage)) {
            switch (errorCode) {
                case -2:
                    msg = "请检查该试题是否已购买过，以免重复购买";
                    break;
                default:
                    msg = "下单失败";
            }
        }

        return msg;
    }

    public static class Res {
        @SerializedName("payurl")
        public String url;
    }
}
