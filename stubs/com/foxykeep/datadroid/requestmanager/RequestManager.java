package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.service.RequestService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for DataDroid's RequestManager (not served): runs each request through the Operation
 * that the given RequestService names for its type, on a background thread, and tells the
 * listener the outcome on the main thread.
 */
public abstract class RequestManager {
    /** The outcome of a request. */
    public interface RequestListener {
        void onRequestFinished(Request request, Bundle resultData);

        void onRequestConnectionError(Request request, int statusCode);

        void onRequestDataError(Request request);

        void onRequestCustomError(Request request, Bundle resultData);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Context context;
    private final Class<? extends RequestService> serviceClass;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected RequestManager(Context context, Class<? extends RequestService> requestService) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serviceClass = requestService;
    }

    /**
     * A request that is already running is run again here. The library joins an equal pending
     * request to the first one, answers both listeners together, and holds its listeners only
     * weakly.
     */
    public void execute(final Request request, final RequestListener listener) {
        final RequestService service;
        try {
            // The service class is made as a plain object for each request instead of being
            // started as an Android service, so no service lifecycle applies.
            service = serviceClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    RequestService.Operation operation = service.getOperationForType(request.getRequestType());
                    final Bundle result = operation.execute(context, request);
                    answer = new Runnable() {
                        public void run() {
                            listener.onRequestFinished(request, result);
                        }
                    };
                } catch (final ConnectionException e) {
                    answer = new Runnable() {
                        public void run() {
                            listener.onRequestConnectionError(request, e.getStatusCode());
                        }
                    };
                } catch (final CustomRequestException e) {
                    final Bundle error = new Bundle();
                    error.putString("com.foxykeep.datadroid.extra.error", e.getMessage());
                    answer = new Runnable() {
                        public void run() {
                            listener.onRequestCustomError(request, error);
                        }
                    };
                } catch (Exception e) {
                    answer = new Runnable() {
                        public void run() {
                            listener.onRequestDataError(request);
                        }
                    };
                }
                if (listener != null) main.post(answer);
            }
        });
    }
}
