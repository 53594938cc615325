package com.weltario.bang.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.util.NotificationHelper;
import com.igexin.sdk.PushConsts;

import java.nio.charset.Charset;

/**
 * Receives what the getui push SDK delivers: the device's client id, which is stored and uploaded,
 * and each pushed message, whose payload goes to NotificationHelper with its task and message ids.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (bundle.getInt(PushConsts.CMD_ACTION)) {
            case PushConsts.GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    NotificationHelper.handlePush(context.getApplicationContext(), new String(payload, Charset.forName("UTF-8")),
                            bundle.getString("taskid"), bundle.getString("messageid"));
                }
                break;
            case PushConsts.GET_CLIENTID:
                NotificationHelper.savePushToken(context.getApplicationContext(), bundle.getString("clientid"));
                break;
        }
    }
}
