/*
 * Posts the add-school form and relays the HTTP lifecycle to a ResultCallback, turning the text
 * body into an AddSchoolResult with the app's Gson. onStart and onFinish pass straight through. A
 * body that fails to parse and an HTTP failure both end in onError.
 */
package com.weltario.bang.interactor;

import android.content.Context;

import com.weltario.bang.BangApplication;
import com.weltario.bang.model.AddSchoolResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;

import cz.msebera.android.httpclient.Header;

/**
 * Adding a school to the user's school list.
 */
public class AddSchoolInteractions {

    /**
     * Posts the school form to url; the answer reaches the callback parsed as an AddSchoolResult
     * (onResult with the status code), a failure as onError with the body.
     */
    public static class AddSchoolRequestImpl {

        /**
         * The context goes with the request to ApiClient. The callback is final because the
         * anonymous handler captures it.
         */
        public void addSchool(String url, RequestParams params, Context context,
                              final BaseInteractor.ResultCallback<AddSchoolResult> callback) {
            ApiClient.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    AddSchoolResult result = null;
                    // If parsing throws, the raw body goes to onError and the return skips
                    // onResult, so a successful response reaches either onError or onResult, never
                    // both.
                    try {
                        result = BangApplication.getInstance().getGson().fromJson(responseString, AddSchoolResult.class);
                    } catch (Exception e) {
                        callback.onError(e, responseString);
                        return;
                    }
                    callback.onResult(statusCode, result);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    callback.onError(throwable, responseString);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            }, context);
        }
    }
}
