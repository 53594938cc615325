package com.zentania.android.notice;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.pojo.NoticeListResult;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.g_2;
import rx.h.c_2;

/**
 * Notice list data access: a source interface plus a remote implementation backed by a Retrofit
 * service.
 */
public class NoticeInteractor {
    public interface NoticeDataSource {
        /**
         * Pages are addressed by offset, the number of notices already held, and limit, the page
         * size.
         */
        g_2<NoticeListResult> fetchNotices(String app_type, int limit, int offset);
    }

    public static class RemoteNoticeInteractor implements NoticeDataSource {
        private  NoticeWebInterface webInterface;

        public RemoteNoticeInteractor() {
            webInterface = BaseInteractor.createService(NoticeWebInterface.class);
        }

        @Override
        public g_2<NoticeListResult> fetchNotices(String app_type, int limit, int offset) {
            // The request goes out on the service interface, and subscribers are called through
            // rx.a.b.a_2.a(), the scheduler the list presenter relies on to touch views from its
            // callbacks.
            return webInterface.getNoticeList(app_type, limit, offset)
                    .d(c_2.e())
                    .g(c_2.e())
                    .a(rx.a.b.a_2.a());
        }
    }
    private interface NoticeWebInterface {
        /**
         * The app_type path segment comes straight from the type extra the activity was started
         * with.
         */
        @GET("streams/newsfeed/{app_type}/")
        g_2<NoticeListResult> getNoticeList(@Path("app_type") String app_type,
                                            @Query("limit") int limit,
                                            @Query("offset") int offset);
    }
}
