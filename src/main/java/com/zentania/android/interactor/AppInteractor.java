/*
 * Wraps three Retrofit calls for app-level data: upgrade information, the notification guide and a
 * raw file download. ApiImpl keeps no state and builds a fresh proxy of the private Interface on
 * every call, using getWebApi for the upgrade call and createService for the other two.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.UpgradeResult;
import com.zentania.android.home.pojo.NotificationGuideResult;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public class AppInteractor extends BaseInteractor {


    public interface Api {
        Observable<UpgradeResult> getUpgradeInfo2();
        Observable<Response<ResponseBody>> downloadFile(String url);
        Observable<NotificationGuideResult> getNotificationGuide2();
    }

    public static class ApiImpl implements Api {
        @Override
        public Observable<UpgradeResult> getUpgradeInfo2() {
            // Always sends tid=2 as the query parameter of the version request.
            return getWebApi(Interface.class).getUpgradeInfo(2);
        }

        @Override
        public Observable<NotificationGuideResult> getNotificationGuide2() {
            return createService(Interface.class).getNotificationGuide();
        }

        @Override
        public Observable<Response<ResponseBody>> downloadFile(String url) {
            return createService(Interface.class).downloadFileWithDynamicUrlSync(url);
        }
    }

    private interface Interface {
        @GET("user/version/android")
        Observable<UpgradeResult> getUpgradeInfo(@Query("tid") int tid);

        /**
         * Streaming stops Retrofit from buffering the whole body in memory, so the caller reads
         * the download from the ResponseBody stream, and the Url parameter supplies the full
         * address in place of a relative path.
         */
        @Streaming
        @GET
        Observable<Response<ResponseBody>> downloadFileWithDynamicUrlSync(@Url String fileUrl);

        @GET("application/guide/news")
        Observable<NotificationGuideResult> getNotificationGuide();
    }
}
