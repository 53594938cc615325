package com.weltario.bang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands the result of a WeChat Pay payment to this screen (the package's wxapi
 * WXPayEntryActivity); a paid result is announced as WX_PAY_SUCCESS to the screens that wait for
 * it, any other is told with a toast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BangApplication.getWeChatApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        BangApplication.getWeChatApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == 0) {
            EventBus.getDefault().post(new PushEvent(PushEvent.EventType.WX_PAY_SUCCESS));
        } else {
            Toast.makeText(this, resp.errCode == -2 ? R.string.toast_pay_cancelled : R.string.join_group_pay_fail,
                    Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
