package com.daldaza.http;

import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.BaseApplication;
import com.zentania.android.pojo.BaseGetResult;
import com.evnera.develop.log.DebugLog;

import cz.msebera.android.httpclient.Header;

/**
 * A text response handler whose 200 answers are kept in the app's response cache under the key
 * set with {@link #setUrl(String)} (the ApiClient cache calls set it). Subclasses read the body
 * in onSuccess(statusCode, headers, body) after calling super. onFinish follows also when the
 * client code answers from its cache without a request.
 */
public abstract class JsonResponseHandler extends TextHttpResponseHandler {

    private String url;
    private ResponseCallback.ResultListener resultListener;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setResultListener(ResponseCallback.ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        BaseGetResult.checkKickOut(responseString);
        if (statusCode == 200 && url != null && url.length() > 0 && responseString != null) {
            BaseApplication.getInstance().getDataManager().saveCache(url, responseString);
        }
        if (resultListener != null) {
            resultListener.onResult(statusCode, headers, url, responseString);
        }
        finishLocalCall();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        DebugLog.w("request failed " + statusCode + " " + url + ": " + responseString);
        finishLocalCall();
    }

    private void finishLocalCall() {
        if (getRequestURI() == null) {
            onFinish();
        }
    }
}
