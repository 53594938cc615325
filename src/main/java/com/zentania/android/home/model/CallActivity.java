/*
 * Describes a request to open an activity, holding the target class, an integer type and an
 * optional Bundle of extras, all set through chained setters. makeIntent turns the description
 * into an Intent, with the type under the "type" extra and the bundle's entries merged in. On the
 * receiving side, from() rebuilds a description from those same extras. Parcelable payloads travel
 * under the "data" key, which getParcelableData reads back.
 */
package com.zentania.android.home.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class CallActivity implements Cloneable {
    public static final int ACTION_TYPE_NORMAL = 1;
    public static final int ACTION_TYPE_TAL_USER_CALL = 2;
    public Class clazz;
    public int type;
    public Bundle bundle;

    public CallActivity(Class<? extends Activity> activityClass) {
        this.clazz = activityClass;
    }

    public CallActivity bundle(Bundle bundle) {
        this.bundle = bundle;

        return this;
    }

    public CallActivity bundle(Parcelable parcelable) {
        // Creates the bundle and stores the parcelable only when no bundle exists yet. If a bundle
        // was set earlier, it is returned as it is and the parcelable is not added.
        if (this.bundle == null) {
            this.bundle = new Bundle();
            this.bundle.putParcelable("data", parcelable);
        }

        return this;
    }

    public <T extends Parcelable> T getParcelableData() {
        return bundle != null ? (T) bundle.getParcelable("data") : null;
    }

    public CallActivity type(int type) {
        this.type = type;

        return this;
    }

    public static CallActivity newInstance(Class clazz) {
        return new CallActivity(clazz);
    }

    public Intent makeIntent(Context context) {
        // A null context yields a null intent, which start treats as nothing to launch.
        if (context != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra("type", type);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as an application or service context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        return null;
    }

    public static CallActivity from(Intent intent, Class clazz) {
        CallActivity callHome = new CallActivity(clazz);
        if (intent != null) {
            // An intent without a type extra yields 0, which matches neither action constant.
            callHome.type = intent.getIntExtra("type", 0);
            callHome.bundle = intent.getExtras();
        }

        return callHome;
    }

    public void start(Context context) {
        Intent intent = makeIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public CallActivity clazz(Class activityClass) {
        this.clazz = activityClass;

        return this;
    }

    @Override
    public CallActivity clone() throws CloneNotSupportedException {
        CallActivity callActivity = null;
        callActivity = (CallActivity) super.clone();
        // Bundle.clone makes a new Bundle with the same entries, so the copy can gain or lose keys
        // without changing the original's key set.
        callActivity.bundle = bundle != null ? (Bundle) bundle.clone() : null;
        return callActivity;
    }


}
