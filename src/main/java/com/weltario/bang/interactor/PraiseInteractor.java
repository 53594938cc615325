/*
 * Sends a thread praise by two independent routes that share no state. sendPraise hands request
 * parameters to ApiClient.get with ApiUrls.threadPraiseUrl and reports through the app's
 * ResultCallback. PraiseImpl instead posts fid, tid, pid, authorid and type as a form to
 * forum/thread/Praise through Retrofit and returns an Observable of Result.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.ResultCallback;
import com.weltario.bang.model.Result;
import com.zentania.android.util.ApiUrls;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.daldaza.ApiClient;

import cz.msebera.android.httpclient.Header;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class PraiseInteractor<T> extends ResultCallback {

    public void sendPraise(final ResultCallback callback, RequestParams params) {
        ApiClient.get(ApiUrls.threadPraiseUrl(), params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                // Only status 200 with a non-null body reaches the caller; another success code
                // such as 204 produces no callback at all.
                if (statusCode == 200 && responseBody != null) {
                    callback.onSuccessWithCode(statusCode, responseBody);

                }
            }

        });
    }

    /**
     * Extends BaseInteractor to reach getWebApi, since the outer class extends ResultCallback
     * instead.
     */
    public static class PraiseImpl extends BaseInteractor implements PraiseApi {

        @Override
        public Observable<Result> postThreadPraise(int fid, long tid, long pid, int authorId, int type) {
            return getWebApi(PraiseInterface.class).postThreadPraiseRx(fid, tid, pid, authorId, type);
        }
    }
    public interface PraiseInterface {
        @FormUrlEncoded
        @POST("/forum/thread/Praise")
        Observable<Result> postThreadPraiseRx(@Field("fid") int fid, @Field("tid") long tid, @Field("pid") long pid, @Field("authorid") int authorId, @Field("type") int type);
    }
    public interface PraiseApi{
        Observable<Result> postThreadPraise(int fid, long tid, long pid, int authorId, int type);
    }
}
