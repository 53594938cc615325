/*
 * Holds a second shared async HTTP client for JSON REST calls, along with the OAuth token kept in
 * shared preferences. init creates the client with a JSON content-type header, chooses header
 * authorization and opens the preferences file. It must run before any other method, because the
 * token methods use prefs and the request methods use client. Every request signs its url through
 * appendAuth, which either sets a client-wide Authorization header or appends an api_key
 * parameter, depending on authMode. get, postJson and putJson go straight to the network, while
 * the getRestful methods add a version parameter, serve from the data manager's cache first and
 * save 200 responses back to it.
 */
package com.daldaza;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.DebugLog;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RestClient {

    private static AsyncHttpClient client;

    public final static int TIMEOUT_MS = 30000;// 网络请求超时时间
    public final static int AUTH_HEADER = 1;// 使用授权头
    public final static int AUTH_QUERY = 2;// 使用地址参数
    /**
     * Sent as the v query parameter by getRestful and getRestfulPath, so changing it also changes
     * their cache keys.
     */
    public final static String API_VERSION = "6.01";// api版本

    /**
     * Returned by getToken when no token is saved, and written back by resetToken.
     */
    private final static String DEFAULT_KEY = "YOUR_DEFAULT_OAUTH2_KEY";

    // 服务器token的保存key
    private static final String KEY_NAME = "OAUTH2_KEY";
    // token保存文件名
    private static final String PREFS_NAME = "OAUTH2_PREFERENCES";

    private static SharedPreferences prefs;
    /**
     * Read by appendAuth on every request. init resets it to AUTH_HEADER, so setAuthMode only
     * takes lasting effect when called after init.
     */
    private static int authMode;

    /**
     * 接口初始化
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void init(String baseApiUrl) {
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_MS);
        // A default header for every request from this client; postJson and putJson also pass
        // application/json as the entity type.
        client.addHeader("Content-Type", "application/json");
        authMode = AUTH_HEADER;
        // 获取SharedPreferences对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API 11, MODE_MULTI_PROCESS makes these preferences reload when another process
            // of the app has changed them.
            prefs = BaseApplication
                    .getInstance()
                    .getSharedPreferences(PREFS_NAME,
                            Context.MODE_MULTI_PROCESS);
        } else {
            prefs = BaseApplication.getInstance().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存token值
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void saveToken(String token) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // apply updates memory at once and writes to disk in the background, while commit,
            // used below API 9, writes synchronously. In both cases getToken sees the new value
            // immediately.
            prefs.edit().putString(KEY_NAME, token).apply();
        } else {
            prefs.edit().putString(KEY_NAME, token).commit();
        }
    }

    /**
     * 获取token值
     *
     * @return 返回token值
     */
    public static String getToken() {
        // Returns DEFAULT_KEY until a token is saved, and again after resetToken.
        return prefs.getString(KEY_NAME,DEFAULT_KEY);
    }

    /**
     * 恢复token的默认值
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void resetToken() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Stores DEFAULT_KEY explicitly, which getToken treats the same as having no saved
            // token.
            prefs.edit().putString(KEY_NAME, DEFAULT_KEY).apply();
        } else {
            prefs.edit().putString(KEY_NAME, DEFAULT_KEY).commit();
        }
    }

    public static void setAuthMode(int authType) {
        // Any value other than AUTH_HEADER, for example 0 or 3, selects AUTH_QUERY.
        if (authType == RestClient.AUTH_HEADER) {
            authMode = AUTH_HEADER;
        } else {
            authMode = AUTH_QUERY;
        }
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static <T> void get(String url, ResponseCallback<T> callback) {
        get(url, callback, null);
    }

    public static <T> void get(String url, ResponseCallback<T> callback, Context tag) {
        // signUrl runs before the connectivity check, so in header mode the client-wide
        // Authorization header is updated even when the call then fails offline. Offline, the
        // callback gets 504 and a wrapped HttpResponseException synchronously, before the toast.
        String signedUrl = signUrl(url);
        if (BaseApplication.getInstance().isNetworkAvailable()) {
            client.get(tag, signedUrl, callback);
        } else {
            callback.onFailure(HttpStatus.SC_GATEWAY_TIMEOUT, null, "网络连接不可用", new HttpResponseException(
                    HttpStatus.SC_GATEWAY_TIMEOUT, "504 Gateway Timeout"));
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void postJson(String url, JSONObject json, ResponseCallback<T> callback) {
        postJson(url, json, callback, null);
    }

    public static <T> void postJson(String url, JSONObject json, ResponseCallback<T> callback, Context tag) {
        String signedUrl = signUrl(url);
        if (BaseApplication.getInstance().isNetworkAvailable()) {
            try {
                // The JSON text is encoded as UTF-8. A null json throws inside the try block and
                // is reported through onFailure with status 0, just like an encoding error.
                StringEntity entity = new StringEntity(json.toString(),
                        org.apache.commons.io.Charsets.UTF_8);
                client.post(tag, signedUrl, entity, "application/json", callback);
            } catch (Exception e) {
                callback.onFailure(0, null, "编码转化异常", e);
            }
        } else {
            callback.onFailure(HttpStatus.SC_GATEWAY_TIMEOUT, null, "网络连接不可用", new HttpResponseException(
                    HttpStatus.SC_GATEWAY_TIMEOUT, "504 Gateway Timeout"));
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void putJson(String url, JSONObject json, ResponseCallback<T> callback) {
        putJson(url, json, callback, null);
    }

    public static <T> void putJson(String url, JSONObject json, ResponseCallback<T> callback, Context tag) {
        String signedUrl = signUrl(url);
        if (BaseApplication.getInstance().isNetworkAvailable()) {
            try {
                // Same as postJson, but the charset is given by name. That StringEntity
                // constructor may throw UnsupportedEncodingException, which the catch reports with
                // status 0.
                StringEntity entity = new StringEntity(json.toString(),"utf-8");
                client.put(tag, signedUrl, entity,"application/json", callback);
            } catch (Exception e) {
                callback.onFailure(0, null, "编码转化异常", e);
            }
        } else {
            callback.onFailure(HttpStatus.SC_GATEWAY_TIMEOUT, null, "网络连接不可用", new HttpResponseException(
                    HttpStatus.SC_GATEWAY_TIMEOUT, "504 Gateway Timeout"));
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rest风格访问网络资源<br />
     * 使用默认缓存方案
     */
    public static <T> void getRestful(String path, ResponseCallback<T> handler) {
        getRestful(path, handler, false);
    }

    /**
     * Rest风格访问网络资源<br />
     * 使用默认缓存方案
     */
    public static <T> void getRestful(String path, ResponseCallback<T> handler, boolean forceNoCache) {
        getRestful(path, handler, forceNoCache, null);
    }

    /**
     * Rest风格访问网络资源<br />
     * 使用默认缓存方案
     */
    public static <T> void getRestful(String path, ResponseCallback<T> handler, boolean forceNoCache, Context tag) {
        // 签名url地址加入版本和授权token
        final String url = appendAuth(appendParam(path, "v", API_VERSION), getToken());
        handler.setResultListener(new ResponseCallback.ResultListener() {
            @Override
            public <T> void onResult(int statusCode, Header[] headers, T key, String value) {
                // 缓存key值为rest url，只缓存200状态码的结果
                if (statusCode == HttpStatus.SC_OK && url != null && !url.equals("") && value != null) {
                    BaseApplication.getInstance().getDataManager().saveCache(url, value);
                }
            }
        });
        // 是否有网络连接
        boolean hasInternet = BaseApplication.getInstance().isNetworkAvailable();
        // 强制无缓存,获取新数据
        if (forceNoCache && hasInternet) {
            DebugLog.info("(Restful)GET WEB FORCE -->" + path);
            // forceNoCache bypasses the cache only while online; offline it falls through to the
            // cache lookup.
            client.get(tag, url, null, handler);
        } else {
            // 调用读取缓存时，如果判断缓存指定时间范围内是否存在有数据，有数据返回数据内容，否则返回null，外层判断是否要查询网络
            String res = BaseApplication.getInstance().getDataManager().getCache(url, hasInternet);
            if (res != null) {
                // A cache hit reaches the handler synchronously with null headers, before this
                // method returns.
                handler.onSuccess(HttpStatus.SC_NOT_MODIFIED, null, res);
                DebugLog.info("(Restful)GET CACHE --->" + path);
            } else if (hasInternet) {
                DebugLog.info("(Restful)GET WEB --->" + path);
                client.get(tag, url, null, handler);
            } else if (!hasInternet) {
                DebugLog.info("(Restful)HTTP TIMEOUT --->" + path);
                handler.onFailure(HttpStatus.SC_GATEWAY_TIMEOUT, null, "网络连接不可用", new HttpResponseException(
                        HttpStatus.SC_GATEWAY_TIMEOUT, "504 Gateway Timeout"));
                Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 使用指定token授权访问
     */
    public static <T> void getRestfulPath(String path, String token, ResponseCallback<T> handler,
                                                 boolean forceNoCache, Context tag) {
        // Same flow as getRestful, but signed with the given token instead of the saved one. In
        // header mode this token replaces the client-wide Authorization header, so later requests
        // on this client also send it until another call signs again.
        final String url = appendAuth(appendParam(path, "v", API_VERSION), token);
        handler.setResultListener(new ResponseCallback.ResultListener() {
            @Override
            public <T> void onResult(int statusCode, Header[] headers, T key, String value) {
                // 缓存key值为rest url，只缓存200状态码的结果
                if (statusCode == HttpStatus.SC_OK && url != null && !url.equals("") && value != null) {
                    BaseApplication.getInstance().getDataManager().saveCache(url, value);
                }
            }
        });
        // 是否有网络连接
        boolean hasInternet = BaseApplication.getInstance().isNetworkAvailable();
        // 强制无缓存,获取新数据
        if (forceNoCache && hasInternet) {
            DebugLog.debug("(Restful)GET WEB FORCE - " + path);
            client.get(tag, url, null, handler);
        } else {
            // 调用读取缓存时，如果判断缓存指定时间范围内是否存在有数据，有数据返回数据内容，否则返回null，外层判断是否要查询网络
            String res = BaseApplication.getInstance().getDataManager().getCache(url, hasInternet);
            if (res != null) {
                handler.onSuccess(HttpStatus.SC_NOT_MODIFIED, null, res);
                DebugLog.debug("(Restful)GET CACHE - " + path);
            } else if (hasInternet) {
                DebugLog.debug("(Restful)GET WEB - " + path);
                client.get(tag, url, null, handler);
            } else if (!hasInternet) {
                DebugLog.debug("(Restful)HTTP TIMEOUT - " + path);
                handler.onFailure(HttpStatus.SC_GATEWAY_TIMEOUT, null, "网络连接不可用", new HttpResponseException(
                        HttpStatus.SC_GATEWAY_TIMEOUT, "504 Gateway Timeout"));
                Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void cancelRequests(Context context) {
        // Only requests started with this same context are cancelled; requests from overloads that
        // pass null are not matched.
        client.cancelRequests(context, true);
    }

    /**
     * 返回签名url地址并附加权限参数
     */
    private static String signUrl(String url) {
        // Adds only authorization, not the v parameter, so the urls for get, postJson and putJson
        // carry no API version.
        return appendAuth(url, getToken());
    }

    /**
     * 身份验证器设置,头加入，或url参数中加入分别操作
     *
     * @return 返回url值
     */
    private static String appendAuth(String url, String token) {
        if (authMode == AUTH_HEADER) {// handle by request header
            client.addHeader("Authorization", "OAuth " + token);
        } else {// handle by api url
            url = appendParam(url, "api_key", token);
        }
        return url;
    }

    /**
     * 把参数绑定到url上
     */
    private static String appendParam(String url, String key, String value) {

        int paramIndex = url.indexOf('?');
        int fragmentIndex = url.indexOf('#');
        char paramPrefix = (paramIndex == -1) ? '?' : '&';
        String param = paramPrefix + encode(key) + "=" + encode(value);

        if (fragmentIndex == -1)
            return url + param;

        String hash = url.substring(0, fragmentIndex);
        String fragment = url.substring(fragmentIndex);
        return hash + param + fragment;
    }

    private static String encode(String value) {
        try {
            // Both key and value are form-encoded, so a space becomes + and reserved characters
            // become percent escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
