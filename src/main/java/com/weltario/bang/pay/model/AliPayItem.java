/*
 * Carries one Alipay order as plain public strings, including its sign and the page to open after
 * payment.
 */
package com.weltario.bang.pay.model;

/**
 * Alipay 签名后的对象
 */
public class AliPayItem {
    public String tradeNO;
    public String notifyURL;
    public String productName;
    public String productDescription;
    public String amount;
    public String showUrl;
    public String sign;
    public String itBPay;
    public String payFinishUrl;//支付完成回调链接

}
