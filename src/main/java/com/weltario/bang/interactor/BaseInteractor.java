package com.weltario.bang.interactor;

import com.weltario.bang.BangApplication;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.SDomainInfo;
import com.zentania.android.pojo.SDomainResult;
import com.daldaza.RestClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base of the interactors: Retrofit services on the hosts of the current domain (read from
 * {@link SDomainResult#getCurrentDomain} at each call, so a domain switch takes effect at once),
 * with RxJava 1 call adapters, the app's Gson and the user's OAuth token on every request.
 * <ul>
 * <li>{@link #createService(Class)}: the {@code api} host.</li>
 * <li>{@link #getWebApi(Class)}: the {@code mp} host (forum/ and user/ paths).</li>
 * <li>{@link #createService(Class, String)}: any other base url.</li>
 * </ul>
 */
public class BaseInteractor {

    /** The page size of the paged lists. */
    public static final int PAGE_SIZE20 = 20;

    private static final int TIMEOUT_SECONDS = 30;

    private static OkHttpClient okHttpClient;
    private static final Map<String, Retrofit> retrofits = new HashMap<String, Retrofit>();

    /** The outcome of an interactor request, reported to the screen that asked. */
    public interface BaseCallback {
        /** The request is about to start. */
        default void onStart() {
        }

        /** The request has ended, after the result or the error. */
        default void onFinish() {
        }

        /** The request failed: the error (may be null) and the server's message or body. */
        default void onError(Throwable error, String message) {
        }
    }

    /** A {@link BaseCallback} that receives a result: code is the request kind or the server state. */
    public interface ResultCallback<T> extends BaseCallback {
        void onResult(int code, T result);
    }

    /** A service on the current domain's api host. */
    public static <T> T createService(Class<T> service) {
        return createService(service, currentDomain().api);
    }

    /** A service on the current domain's mp host, which serves the forum/ and user/ paths. */
    public static <T> T getWebApi(Class<T> service) {
        return createService(service, currentDomain().mp);
    }

    /** A service on the given base url. */
    public static <T> T createService(Class<T> service, String baseUrl) {
        return retrofit(baseUrl).create(service);
    }

    /** The HTTP client every service shares: timeouts and the OAuth header of the saved token. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .addInterceptor(new AuthInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    /** Runs the request on the io scheduler. */
    public static <T> Observable.Transformer<T, T> responseTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
            }
        };
    }

    /** Delivers the result on the main thread. */
    public static <T> Observable.Transformer<T, T> resultTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    static synchronized Retrofit retrofit(String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit retrofit = retrofits.get(base);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(BangApplication.getInstance().getGson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            retrofits.put(base, retrofit);
        }
        return retrofit;
    }

    private static SDomainInfo currentDomain() {
        return SDomainResult.getCurrentDomain(BangApplication.getInstance()).domainInfo;
    }

    /** Sends the saved token the way ApiClient does: "Authorization: OAuth token". */
    private static class AuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .header("Authorization", "OAuth " + RestClient.getToken())
                    .build();
            Response response = chain.proceed(request);
            BaseGetResult.checkKickOut(response.peekBody(64 * 1024).string());
            return response;
        }
    }
}
