package com.tencent.mm.sdk.modelbase;

/** Stand-in for the old WeChat SDK (libammsdk, not served in this package): WeChat's answer to a request. */
public abstract class BaseResp {
    /** 0: done; -2: the user cancelled. */
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
