/*
 * Carries one WeChat Pay order as plain public strings, including its prepay number, nonce,
 * timestamp and sign.
 */
package com.weltario.bang.pay.model;

/**
 * 微信支付签名后的对象
 */
public class WXPayItem {
    public String tradeNO;
    public String partnerId;//商家id
    public String prepayId;//预支付单号
    public String nonceStr;//随机串，防重发
    public String timeStamp;
    public String sign;//签名
    public String openId;
    public String payFinishUrl;//支付完成回调链接

}
