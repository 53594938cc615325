/*
 * Wraps one shared asynchronous HTTP client and a persistent cookie store, and sends GET, POST and
 * cached GET calls through it. Each request first sets the OAuth Authorization header from the
 * token that RestClient stores, then checks connectivity. Offline calls fail the handler at once
 * through notifyFailure and show a no-network toast. The cached variants build a key, ask the
 * application's data manager for stored text, and either replay that text to the handler as status
 * 304 or fall through to the network. init must run first, and RestClient.init must also run
 * before any request, because the header reads RestClient's preferences.
 */
package com.daldaza;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.daldaza.http.JsonResponseHandler;
import com.daldaza.http.ResponseCallback;
import com.evnera.develop.log.DebugLog;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络接口请求
 */
public class ApiClient {

    /**
     * Shared by every caller and null until init, so any request method called before init fails
     * with a NullPointerException at setAuthHeader.
     */
    private static AsyncHttpClient client;
    /**
     * Also null until init; the cookie helpers below check for that and return null or do nothing
     * instead of failing.
     */
    private static PersistentCookieStore cookieStore = null;

    private final static int TIMEOUT_MS = 30000;// 网络请求超时时间

    // 接口请求头授权方式，一放头部，一放url参数
    public final static int AUTH_HEADER = 1;
    public final static int AUTH_QUERY = 2;
    private static int authMode = AUTH_HEADER;

    /** 接口初始化 */
    public static void init(String baseApiUrl) {
        // Uses the standard ports, 80 for HTTP and 443 for HTTPS, and a 30 second timeout. The
        // cookie store is built on the application context, so cookies persist beyond a single
        // activity and across app restarts.
        client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(TIMEOUT_MS);
        cookieStore = new PersistentCookieStore(BaseApplication.getInstance());
        // Once the store is attached, the client sends stored cookies with each later request and
        // saves cookies from each response.
        client.setCookieStore(cookieStore);
    }

    /** 获取cookie保存信息 */
    public static PersistentCookieStore getCookieStore() {
        return cookieStore;
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    /** 获取cookie信息 */
    public static List<Cookie> getCookies() {
        if (cookieStore != null) {
            return cookieStore.getCookies();
        }
        return null;
    }

    /** 清除cookie */
    public static void clearCookies() {
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        get(path, params, handler, null);
    }

    /**
     * context is the tag that cancelRequests matches later; the three-argument overload passes
     * null, so its requests cannot be cancelled by context. When offline, no request is sent, and
     * the handler's onFailure runs synchronously on the calling thread before the toast appears.
     */
    public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler,Context context) {
        setAuthHeader();
        if (BaseApplication.getInstance().isNetworkAvailable()) {
            client.get(context, path, params, handler);
        } else {
            notifyFailure(handler, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /** 表单提交（参数中有文件时为multipart上传） */
    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        post(path, params, handler, null);
    }

    /**
     * Same flow as get; the library decides from what params holds whether the body is
     * form-encoded or multipart.
     */
    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler, Context context) {
        setAuthHeader();
        if (BaseApplication.getInstance().isNetworkAvailable()) {
            client.post(context, path, params, handler);
        } else {
            notifyFailure(handler, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    public static <T> void getWithCallback(String path, RequestParams params, ResponseCallback<T> handler){
        getWithCallback(path, params, handler, null);
    }

    /**
     * The ResponseCallback goes straight to client.get as the response handler, and no result
     * listener is set on it here, unlike in getCached.
     */
    public static <T> void getWithCallback(String path, RequestParams params, ResponseCallback<T> handler, Context tag) {
        setAuthHeader();
        if (BaseApplication.getInstance().isNetworkAvailable()) {
            client.get(tag, path, params, handler);
        } else {
            notifyFailure(handler, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按缓存时间读取
     * @param cacheTime 缓存时间
     */
    public static void getCached(String path,Boolean isUseWebFirst, RequestParams params, JsonResponseHandler handler,int cacheTime, Context tag) {
        setAuthHeader();
        // 未指定缓存时间时默认30
        if (isUseWebFirst == false && cacheTime <=0)
            cacheTime = 30;

        String cacheKey = AsyncHttpClient.getUrlWithQueryString(false, path, params) + "&cache=" + cacheTime;
        // 设置缓存key
        handler.setUrl(cacheKey);
        // 是否有网络连接
        boolean hasInternet = BaseApplication.getInstance().isNetworkAvailable();

        if (hasInternet) {
            if(isUseWebFirst){//查询网络数据
                // The web-first path skips the cache lookup entirely; the handler still holds
                // cacheKey from setUrl.
                client.get(null, path, params,handler);
            } else {
                // 调用读取缓存时，如果判断缓存指定时间范围内是否存在有数据，有数据返回数据内容，否则返回null，外层判断是否要查询网络
                String res = BaseApplication.getInstance().getDataManager()
                        .getCache(cacheKey, hasInternet);
                if(res != null ){
                    // A cache hit is delivered synchronously as status 304 with null headers, so a
                    // handler can tell replayed text from a fresh 200 response.
                    handler.onSuccess(HttpStatus.SC_NOT_MODIFIED, null, res);
                    DebugLog.debug("Get data from cache - " + path);
                }else if (hasInternet) {
                    DebugLog.debug("Get data from web - " + path);
                    client.get(tag, path, params,handler);
                } else if (!hasInternet) {
                    DebugLog.debug("Get empty data - " + path);
                    notifyFailure(handler, "504 Gateway Timeout");
                    Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Offline, the method fails before the cache is consulted, so stored data is not
            // served here without a connection.
            notifyFailure(handler, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same branching as the JsonResponseHandler overload, but caching is driven by a result
     * listener on the callback instead of setUrl.
     */
    public static <T> void getCached(String path,Boolean isUseWebFirst,RequestParams params, final ResponseCallback<T> handler,int cacheTime, Context tag) {
        setAuthHeader();
        // 未指定缓存时间时默认30
        if (isUseWebFirst == false && cacheTime <=0) {
            cacheTime = 30;
        }

        String cacheKey = AsyncHttpClient.getUrlWithQueryString(false, path, params) + "&cache=" + cacheTime;
        // 是否有网络连接
        boolean hasInternet = BaseApplication.getInstance().isNetworkAvailable();

        // The listener saves the response text under cacheKey for whatever status it is called
        // with, as long as the text is non-null and the key is non-empty.
        handler.setResultListener(new ResponseCallback.ResultListener() {
            @Override
            public <T> void onResult(int statusCode, Header[] headers, T key, String value) {
                if (cacheKey != null && !cacheKey.equals("") && value != null) {
                    BaseApplication.getInstance().getDataManager().saveCache(cacheKey, value);
                }
            }
        });

        if (hasInternet) {
            if(isUseWebFirst){//查询网络数据
                client.get(null, path, params,handler);
            } else {
                // 调用读取缓存时，如果判断缓存指定时间范围内是否存在有数据，有数据返回数据内容，否则返回null，外层判断是否要查询网络
                String res = BaseApplication.getInstance().getDataManager()
                        .getCache(cacheKey, hasInternet);
                if(res != null ){
                    handler.onSuccess(HttpStatus.SC_NOT_MODIFIED, null, res);
                    DebugLog.debug("Get data from cache - " + path);
                }else if (hasInternet) {
                    DebugLog.debug("Get data from web - " + path);
                    client.get(tag, path, params, handler);
                } else if (!hasInternet) {
                    DebugLog.debug("Get empty data - " + path);
                    notifyFailure(handler, "504 Gateway Timeout");
                    Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            notifyFailure(handler, "504 Gateway Timeout");
            Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /** 直接发送请求，不添加任何参数 **/
    public static void getDirect(String path, AsyncHttpResponseHandler handler){
        // There is no connectivity check, notifyFailure or toast here; the request is handed to
        // the library even when offline.
        setAuthHeader();
        client.get(path, handler);
    }

    /** 直接发送请求，不添加任何参数 **/
    public static void getDirect(String path, AsyncHttpResponseHandler handler,Context tag){
        setAuthHeader();
        client.get(tag, path, handler);
    }

    public static void getOrCache(String url, boolean isUseCache, JsonResponseHandler handler){
        getOrCache(url, isUseCache, handler, null);
    }

    /**
     * The cache key here is the bare url, with no cache time appended. A true isUseCache with a
     * connection goes straight to the web. Every other case tries the cache first: for example,
     * isUseCache true while offline reads the cache, and on a miss ends in notifyFailure.
     */
    public static void getOrCache(String url, boolean isUseCache, JsonResponseHandler handler, Context tag){
        setAuthHeader();
        handler.setUrl(url);
        boolean hasInternet = BaseApplication.getInstance().isNetworkAvailable();
        if(isUseCache && hasInternet){
            DebugLog.debug("Force get from web - " + url);
            client.get(tag, url, null, handler);
        } else {
            String cache = BaseApplication.getInstance().getDataManager().getCache(url, hasInternet);
            if(cache != null){
                handler.onSuccess(HttpStatus.SC_NOT_MODIFIED, null, cache);
                DebugLog.debug("Get data from cache - " + url);
            }else if (hasInternet) {
                DebugLog.debug("Get data from web - " + url);
                client.get(tag, url, null, handler);
            } else if (!hasInternet) {
                DebugLog.debug("Get empty data - " + url);
                notifyFailure(handler, "504 Gateway Timeout");
                Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static <T> void getOrCacheWithCallback(String url, boolean isUseCache, ResponseCallback<T> handler) {
        getOrCacheWithCallback(url, isUseCache, handler, null);
    }

    /**
     * Works like getOrCache, but the callback gets a listener that saves any non-null response
     * text under url. url is declared final so the anonymous listener can capture it.
     */
    public static <T> void getOrCacheWithCallback(final String url, boolean isUseCache, ResponseCallback<T> handler, Context tag) {
        setAuthHeader();
        handler.setResultListener(new ResponseCallback.ResultListener() {
            @Override
            public <T> void onResult(int statusCode, Header[] headers, T key, String value) {
                if (url != null && !url.equals("") && value != null) {
                    BaseApplication.getInstance().getDataManager().saveCache(url, value);
                }
            }
        });
        boolean hasInternet = BaseApplication.getInstance().isNetworkAvailable();
        if(isUseCache && hasInternet){
            DebugLog.debug("[GSON]Force get from web - " + url);
            client.get(tag, url, null, handler);
        } else {
            String cache = BaseApplication.getInstance().getDataManager().getCache(url, hasInternet);
            if(cache != null){
                handler.onSuccess(HttpStatus.SC_NOT_MODIFIED, null, cache);
                DebugLog.debug("[GSON]Get data from cache - " + url);
            }else if (hasInternet) {
                DebugLog.debug("[GSON]Get data from web - " + url);
                client.get(tag, url, null, handler);
            } else if (!hasInternet) {
                DebugLog.debug("[GSON]Get empty data - " + url);
                notifyFailure(handler, "504 Gateway Timeout");
                Toast.makeText(BaseApplication.getInstance(), R.string.has_no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void cancelRequests(Context context) {
        // Passing true lets running requests tagged with context be interrupted; requests started
        // with a null context are not matched.
        client.cancelRequests(context, true);
    }

    /**
     * 返回新url附加权限参数
     */
    private static String authorize(String url) {
        // In header mode the url comes back unchanged and the token travels in the client-wide
        // header; otherwise the token is appended as an api_key parameter.
        if (authMode == AUTH_HEADER) {// handle by request header
            client.addHeader("Authorization", "OAuth " + RestClient.getToken());
        } else {// handle by api url
            url = appendParam(url, "api_key", RestClient.getToken());
        }
        return url;
    }

    /** 头部增加授权认证 */
    private static void setAuthHeader(){
        // addHeader sets the header on the shared client, so the token applies to every later
        // request it sends, not just the caller's. getToken returns RestClient's default key until
        // a token is saved.
        client.addHeader("Authorization", "OAuth " + RestClient.getToken());
    }

    /**
     * 获取网络内容异常
     */
    public static void notifyFailure(AsyncHttpResponseHandler handler, String errorMsg) {
        // Status 0, null headers and a null throwable mark a locally generated failure. The
        // message reaches the handler only as bytes from getBytes, which uses the platform default
        // charset.
        handler.onFailure(0, null, errorMsg.getBytes(), null);
    }

    /**
     * 把参数绑定到url上面
     */
    private static String appendParam(String url, String key, String val) {
        // Example: url a/b?x=1#top with key api_key and val t. A '?' exists, so the prefix is '&'.
        // The '#' at index 7 splits the url, giving a/b?x=1&api_key=t#top. Without a '#', the
        // parameter is simply appended.
        int paramIndex = url.indexOf('?');
        int fragmentIndex = url.indexOf('#');
        char paramPrefix = (paramIndex == -1) ? '?' : '&';
        String param = paramPrefix + encode(key) + "=" + encode(val);

        if (fragmentIndex == -1)
            return url + param;

        String hash = url.substring(0, fragmentIndex);
        String fragment = url.substring(fragmentIndex);
        return hash + param + fragment;
    }

    private static String encode(String val) {
        try {
            // UTF-8 is a charset every JVM must support, so the checked exception is only rethrown
            // unchecked to spare callers from handling it.
            return URLEncoder.encode(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
