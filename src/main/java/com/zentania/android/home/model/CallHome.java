/*
 * Builds and parses the Intent that opens BangActivity, carrying an action type and one Parcelable
 * payload under the "data" key. Callers pick the action with notificationCall or talUserCall. They
 * then take the intent from getIntent, or wrap this object in a launcher through build. The
 * receiving side calls from() and reads the payload back through the typed getter that matches the
 * type.
 */
package com.zentania.android.home.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.app.BangActivity;
import com.weltario.bang.model.NotificationResult;
import com.zentania.android.pojo.SUserThirdPartyInfo;

public class CallHome {
    public static final int ACTION_TYPE_NOTIFICATION_CALL = 1;
    public static final int ACTION_TYPE_TAL_USER_CALL = 2;

    public int type;
    public Bundle bundle = new Bundle();

    private NotificationResult notificationResult;
    private SUserThirdPartyInfo userThirdPartyInfo;

    public static CallHome from(Intent intent) {
        CallHome callHome = new CallHome();
        if (intent != null) {
            callHome.type = intent.getIntExtra("type", 0);
            callHome.bundle = intent.getExtras();
        }

        return callHome;
    }

    public CallHome notificationCall(NotificationResult result) {
        type = ACTION_TYPE_NOTIFICATION_CALL;
        // Overwrites any earlier "data" entry, so calling both setters keeps only the last payload
        // and the last type.
        bundle.putParcelable("data", result);

        return this;
    }

    public CallHome talUserCall(SUserThirdPartyInfo info) {
        type = ACTION_TYPE_TAL_USER_CALL;
        bundle.putParcelable("data", info);

        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, BangActivity.class);
        intent.putExtra("type", type);
        intent.putExtras(bundle);
        // setFlags replaces any flags already present. The task-reset flags apply to every
        // third-party-user call and to any launch from a non-Activity context.
        if (type == ACTION_TYPE_TAL_USER_CALL || !(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        return intent;
    }

    public BangActivity.BangActivityLauncher build(Context context) {
        return new BangActivity.BangActivityLauncher(context, this);
    }

    public NotificationResult getNotificationResult() {
        // Reads the payload once and keeps it. Returns null when the type is not a notification
        // call, even if "data" is present.
        if (notificationResult == null && type == ACTION_TYPE_NOTIFICATION_CALL) {
            notificationResult = bundle.getParcelable("data");
        }

        return notificationResult;
    }

    public SUserThirdPartyInfo getUserThirdPartyInfo() {
        if (userThirdPartyInfo == null && type == ACTION_TYPE_TAL_USER_CALL) {
            userThirdPartyInfo = bundle.getParcelable("data");
        }

        return userThirdPartyInfo;
    }
}
