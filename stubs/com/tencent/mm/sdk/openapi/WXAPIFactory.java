package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the old WeChat SDK (libammsdk, not served in this package). WeChat counts as
 * installed when the package com.tencent.mm is; a request is handed to it only then. A pay request
 * is answered as WeChat does, by starting the app's wxapi.WXPayEntryActivity with the result:
 * cancelled, unless a test has called setPayAcceptedForTest.
 */
public class WXAPIFactory {
    private static final String KEY_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_PREPAY_ID = "_wxapi_payresp_prepayid";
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
                if (!isWXAppInstalled()) return false;
                if (req instanceof PayReq) {
                    Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(KEY_TYPE, req.getType()).putExtra(KEY_ERR_CODE, payAccepted ? 0 : -2)
                            .putExtra(KEY_PREPAY_ID, ((PayReq) req).prepayId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(answer);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(KEY_TYPE, 0) != 5) return false;
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(KEY_ERR_CODE, -1);
                resp.prepayId = intent.getStringExtra(KEY_PREPAY_ID);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
