/*
 * Lazily creates one RequestManager bound to SettingService, guarding creation with sLock so that
 * concurrent first calls share one instance. Later calls ignore the context they pass.
 */
package com.weltario.bang.settings;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

public class SettingRequestManager extends RequestManager {

    private static SettingRequestManager sInstance;

    private static Object sLock = new Object();

    private Context mContext;

    private SettingRequestManager(final Context context) {
        super(context, SettingService.class);
        mContext = context;
    }

    public static SettingRequestManager getInstance(final Context context) {
        synchronized (sLock) {
            if (sInstance == null) {
                sInstance = new SettingRequestManager(context);
            }
            return sInstance;
        }
    }
}
