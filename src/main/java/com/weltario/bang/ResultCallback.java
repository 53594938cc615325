package com.weltario.bang;

/**
 * Callback of a one-shot result: a value (a clicked position, a parsed answer), or the status code
 * and body of an HTTP answer, or a failure. Callers override the hooks they need; a body handed to
 * onSuccessWithCode reaches onSuccess(Object) unless that hook is overridden.
 */
public abstract class ResultCallback {

    public void onSuccess(Object result) {
    }

    public void onSuccessWithCode(int statusCode, String body) {
        onSuccess(body);
    }

    public void onFailure(Throwable error, String message) {
    }
}
