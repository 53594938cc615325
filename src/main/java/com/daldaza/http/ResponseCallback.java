package com.daldaza.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.BaseApplication;
import com.zentania.android.pojo.BaseGetResult;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP callback that parses the JSON body into T (the type argument its subclass names) with
 * the app's Gson, and reports the outcome through the hooks below.
 * <ul>
 * <li>A 2xx body that parses: the result listener sees it, then {@code onSuccess(statusCode, result)},
 * which by default calls {@code onSuccess(result)}. An empty body gives a null result.</li>
 * <li>A body that does not parse, an HTTP error or a local failure (no network): the listener is
 * not called; {@code onFailure(error, body)} gets the error (it may be null) and the body text.</li>
 * <li>{@code onFinish()} follows either way, also when the client code answers from its cache
 * without a request.</li>
 * </ul>
 * The callers check the envelope (state, errcode) of the parsed result themselves.
 */
public abstract class ResponseCallback<T> extends TextHttpResponseHandler {

    /** Sees every parsed success with its raw body, e.g. to cache it. */
    public interface ResultListener {
        <T> void onResult(int statusCode, Header[] headers, T key, String value);
    }

    private ResultListener resultListener;

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        BaseGetResult.checkKickOut(responseString);
        T result;
        try {
            result = parse(responseString);
        } catch (JsonParseException e) {
            onFailure(e, responseString);
            finishLocalCall();
            return;
        }
        if (resultListener != null) {
            resultListener.onResult(statusCode, headers, result, responseString);
        }
        onSuccess(statusCode, result);
        finishLocalCall();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure(throwable, responseString);
        finishLocalCall();
    }

    /** A parsed success. By default it hands the result to {@link #onSuccess(Object)}. */
    public void onSuccess(int statusCode, T result) {
        onSuccess(result);
    }

    public void onSuccess(T result) {
    }

    /** A failure: the error (null when there is none) and the body text (null when none came). */
    public void onFailure(Throwable error, String content) {
    }

    /**
     * Parses the body into T. The raw string is returned when T is String or cannot be resolved.
     */
    @SuppressWarnings("unchecked")
    protected T parse(String responseString) {
        Type type = resolveResultType();
        if (type == null || type == String.class || type == Object.class) {
            return (T) responseString;
        }
        if (responseString == null || responseString.trim().length() == 0) {
            return null;
        }
        return (T) getGson().fromJson(responseString, type);
    }

    private Gson getGson() {
        BaseApplication app = BaseApplication.getInstance();
        return app != null && app.getGson() != null ? app.getGson() : new Gson();
    }

    /**
     * The client code calls the String hooks directly for cache hits and offline failures; no
     * request went out then, so loopj sends no finish message and it is sent here.
     */
    private void finishLocalCall() {
        if (getRequestURI() == null) {
            onFinish();
        }
    }

    /** Follows the class hierarchy up to ResponseCallback and returns what its T stands for. */
    private Type resolveResultType() {
        Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
        Class<?> clazz = getClass();
        while (clazz != null && clazz != ResponseCallback.class) {
            Type superType = clazz.getGenericSuperclass();
            Class<?> superClass = clazz.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    while (arg instanceof TypeVariable && bindings.containsKey(arg)) {
                        arg = bindings.get(arg);
                    }
                    bindings.put(vars[i], arg);
                }
            }
            clazz = superClass;
        }
        Type resolved = bindings.get(ResponseCallback.class.getTypeParameters()[0]);
        if (resolved instanceof TypeVariable) {
            return null;
        }
        if (resolved instanceof GenericArrayType || resolved instanceof ParameterizedType
                || resolved instanceof Class) {
            return resolved;
        }
        return null;
    }
}
