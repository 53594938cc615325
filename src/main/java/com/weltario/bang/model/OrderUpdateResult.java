/*
 * Reply to an order update: a numeric code plus an optional message.
 */
package com.weltario.bang.model;

public class OrderUpdateResult {

    public int code;

    /**
     * 如果出错，此参数是错误描述
     */
    public String msg;
}
