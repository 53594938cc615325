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

import rx.g_2;

public class AppInteractor extends BaseInteractor {


    public interface Api {
        g_2<UpgradeResult> getUpgradeInfo2();
        g_2<Response<ResponseBody>> downloadFile(String url);
        g_2<NotificationGuideResult> getNotificationGuide2();
    }

    public static class ApiImpl implements Api {
        @Override
        public g_2<UpgradeResult> getUpgradeInfo2() {
            return createApiService(Interface.class).getUpgradeInfo(2);
        }

        @Override
        public g_2<NotificationGuideResult> getNotificationGuide2() {
            return createWebService(Interface.class).getNotificationGuide();
        }

        @Override
        public g_2<Response<ResponseBody>> downloadFile(String url) {
            return createWebService(Interface.class).downloadFileWithDynamicUrlSync(url);
        }
    }

    private interface Interface {
        @GET("user/version/android")
        g_2<UpgradeResult> getUpgradeInfo(@Query("tid") int tid);

        @Streaming
        @GET
        g_2<Response<ResponseBody>> downloadFileWithDynamicUrlSync(@Url String fileUrl);

        @GET("application/guide/news")
        g_2<NotificationGuideResult> getNotificationGuide();
    }
}
