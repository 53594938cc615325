package com.tencent.mm.sdk.modelbase;

/** Stand-in for the old WeChat SDK (libammsdk, not served in this package): a request to WeChat. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
