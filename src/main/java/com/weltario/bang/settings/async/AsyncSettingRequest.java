/*
 * Runs the ASYNC setting operation: it asks BangActions to save the device setting, and after a
 * save that reports success it removes the ASYNC task from NotificationSettings. createRequest
 * builds the Request tagged with the ASYNC ordinal of SettingService.RequestType.
 */
package com.weltario.bang.settings.async;

import android.content.Context;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.settings.NotificationSettings;
import com.weltario.bang.settings.SettingService;
import com.weltario.bang.util.BangActions;
import com.evnera.develop.log.Logger;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

public class AsyncSettingRequest implements ParamKeys, RequestService.Operation {

    @Override
    public Bundle execute(final Context context, Request request) throws ConnectionException, DataException, CustomRequestException {
        Logger.warn("AsyncSettingOperation ======> 执行 execute");
        BangActions.saveDeviceSetting(context, new BangActions.ActionCallback() {
            @Override
            public void onResult(boolean success) {
                // Only a successful save clears the ASYNC task; on failure or error the task stays
                // registered.
                if (success) {
                    NotificationSettings.getInstance(context).removeTask(SettingService.RequestType.ASYNC.name());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e, String u) {}
        });
        return null;
    }

    public static Request createRequest() {
        // The type is the enum ordinal, so reordering SettingService.RequestType changes the value
        // these requests carry.
        Request request = new Request(SettingService.RequestType.ASYNC.ordinal());
        return request;
    }
}
