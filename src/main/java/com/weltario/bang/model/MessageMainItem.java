/*
 * Top-level message response: error code and message as strings, plus the page in res.
 */
package com.weltario.bang.model;

public class MessageMainItem {

    public String errmsg;
    public MessageArrayItem res;
    public String errcode;
}
