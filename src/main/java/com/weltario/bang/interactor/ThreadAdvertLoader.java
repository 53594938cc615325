/*
 * Loads thread adverts by requesting key through RestClient.getRestful with a ThreadAdvertDao
 * callback. Success is routed to the listener argument's onAdvertLoaded and failure to its
 * onAdvertError. Both hooks do nothing here, so results only have an effect through a listener
 * that overrides them, and the listener must be non-null when a response arrives.
 */
package com.weltario.bang.interactor;

import android.app.Activity;

import com.weltario.bang.home.dao.ThreadAdvertDao;
import com.daldaza.RestClient;
import com.daldaza.http.ResponseCallback;

public class ThreadAdvertLoader {

    public void onAdvertLoaded(int statusCode, ThreadAdvertDao result) {
    }

    public void onAdvertError(Throwable error, String content) {
    }

    /**
     * key goes straight to getRestful as the request address; isForce and activity pass through
     * unchanged.
     */
    public void loadAdverts(final String key, final boolean isForce,
                            final Activity activity,
                            final ThreadAdvertLoader listener) {
        ResponseCallback<ThreadAdvertDao> loadListener = new ResponseCallback<ThreadAdvertDao>() {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, ThreadAdvertDao result) {
                listener.onAdvertLoaded(statusCode, result);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                listener.onAdvertError(error, content);
            }
        };
        RestClient.getRestful(key, loadListener, isForce, activity);
    }
}
