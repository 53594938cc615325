/*
 * Sends a WeChat payment request built from a server-supplied WXPayItem. If the shared API reports
 * WeChat unavailable, a toast is shown instead; otherwise the app is registered and the filled
 * PayReq is sent.
 */
package com.weltario.bang.pay;

import android.content.Context;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.pay.model.WXPayItem;
import com.weltario.bang.util.CommonUiUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付帮助类
 */
public class WeChatPayHelper {

    public static void sendPayRequest(WXPayItem wxPayItem, Context context) {
        if (CommonUiUtil.isWeChatAvailable(BangApplication.getWeChatApi())) {
            PayReq payReq = new PayReq();
            // buildPayReq fills the object it is given and returns that same object.
            payReq = buildPayReq(wxPayItem, payReq);
            IWXAPI wxApi = BangApplication.getWeChatApi();
            // Registration happens on every request, just before sendReq.
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            if (payReq != null) {
                wxApi.sendReq(payReq);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.toast_wechat_check), Toast.LENGTH_LONG).show();
        }
    }

    private static PayReq buildPayReq(WXPayItem wxPayItem, PayReq payReq) {
        // appId is copied from the item's openId field; the other values are copied unchanged.
        payReq.appId = wxPayItem.openId;
        payReq.partnerId = wxPayItem.partnerId;
        payReq.prepayId = wxPayItem.prepayId;
        // The package value is the fixed text "Sign=WXPay", not a value taken from the item.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = wxPayItem.nonceStr;
        payReq.timeStamp = wxPayItem.timeStamp;
        payReq.sign = wxPayItem.sign;
        return payReq;
    }

    /**
     * Integer division drops the milliseconds, so 1234567 ms gives 1234 seconds.
     */
    private static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }
}
