package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Stand-in for DataDroid's RequestService (not served): names the Operation that carries out each
 * request type. The stand-in RequestManager runs the operations itself, off the main thread.
 */
public abstract class RequestService extends Service {
    /** Carries out one request; its Bundle is handed to the listener's onRequestFinished. */
    public interface Operation {
        Bundle execute(Context context, Request request) throws ConnectionException, DataException, CustomRequestException;
    }

    public abstract Operation getOperationForType(int requestType);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
