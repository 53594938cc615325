package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the old WeChat SDK (libammsdk, not served in this package): a WeChat Pay request. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public boolean checkArgs() {
        return appId != null && appId.length() > 0 && partnerId != null && prepayId != null
                && nonceStr != null && timeStamp != null && packageValue != null && sign != null;
    }
}
