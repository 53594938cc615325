/*
 * Clears the thread-reply notification for every broadcast it receives, without reading the
 * intent.
 */
package com.weltario.bang.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltario.bang.util.NotificationHelper;

public class MyNotificationReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationHelper.cancelThreadReplyNotice(context);
	}

}
