package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat SDK (libammsdk, not served in this package). WeChat counts as
 * installed when the package com.tencent.mm is; a request is handed to it only then (and nothing
 * answers here), so a payment stays unpaid unless a test calls setPayAcceptedForTest.
 */
public class WXAPIFactory {
    private static volatile boolean payAccepted;

    private WXAPIFactory() {
    }

    /** For tests only: whether a valid pay request counts as handed over and paid. */
    public static void setPayAcceptedForTest(boolean accepted) {
        payAccepted = accepted;
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !req.checkArgs() || registered == null) return false;
                if (req instanceof PayReq) return payAccepted;
                return isWXAppInstalled();
            }
        };
    }
}
