/*
 * Fetches a page of notices over HTTP as an RxJava Observable. NoticeDataSource is the contract
 * the list presenter depends on. RemoteNoticeInteractor builds the Retrofit client for the private
 * NoticeWebInterface once, in its constructor, and adds schedulers to each call. Paging works by
 * item offset, not by page number.
 */
package com.zentania.android.notice;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.pojo.NoticeListResult;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.schedulers.Schedulers;

public class NoticeInteractor {
    public interface NoticeDataSource {
        /**
         * limit is the page size and offset the number of notices already held; the presenter
         * passes 20, and either 0 or its current list length.
         */
        Observable<NoticeListResult> fetchNotices(String app_type, int limit, int offset);
    }

    public static class RemoteNoticeInteractor implements NoticeDataSource {
        private  NoticeWebInterface webInterface;

        public RemoteNoticeInteractor() {
            webInterface = BaseInteractor.createService(NoticeWebInterface.class);
        }

        @Override
        public Observable<NoticeListResult> fetchNotices(String app_type, int limit, int offset) {
            // The request goes out on the service interface, and subscribers are called through
            // rx.android.schedulers.AndroidSchedulers.mainThread(), the scheduler the list presenter relies on to touch views from its
            // callbacks.
            return webInterface.getNoticeList(app_type, limit, offset)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        }
    }
    private interface NoticeWebInterface {
        /**
         * The path is resolved against the client's base URL, and limit and offset are sent as
         * query parameters, e.g. limit=20&offset=40 for the third full page.
         */
        @GET("streams/newsfeed/{app_type}/")
        Observable<NoticeListResult> getNoticeList(@Path("app_type") String app_type,
                                            @Query("limit") int limit,
                                            @Query("offset") int offset);
    }
}
