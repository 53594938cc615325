/*
 * Fetches the user's collected threads, a keyword search over them, and the user's collected
 * activities, as RxJava Observables. The outer class is only a holder; ThreadCollectInteractorImpl
 * extends BaseInteractor to reach getWebApi and builds a CollectInterface service on every call.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.home.model.ActivityResult;
import com.weltario.bang.model.ThreadResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ThreadCollectInteractor {
    public interface ThreadCollectRequest{
        Observable<ThreadResult> getThreadCollect(int page,int pageSize);
        Observable<ThreadResult> getSearchThreadCollect(int page,int pageSize,String keyWord);
        Observable<ActivityResult> getActivityCollect(int page);
    }
    public static class ThreadCollectInteractorImpl extends BaseInteractor implements ThreadCollectRequest{
        /**
         * The page argument is sent as the skip query parameter as is, with no conversion from a
         * page index.
         */
        @Override
        public Observable<ThreadResult> getThreadCollect(int page, int pageSize) {
            return getWebApi(CollectInterface.class).getThreadCollect(page,pageSize);
        }

        @Override
        public Observable<ThreadResult> getSearchThreadCollect(int skip, int pageSize, String keyWord) {
            return getWebApi(CollectInterface.class).getSearchThreadCollect(skip,pageSize,keyWord);
        }

        @Override
        public Observable<ActivityResult> getActivityCollect(int page) {
            return getWebApi(CollectInterface.class).getActivityCollect(page);
        }
    }
    public interface CollectInterface{
        @GET("/forum/my/coll?")
        Observable<ThreadResult> getThreadCollect(@Query("skip") int skip,@Query("psize") int psize);

        /**
         * Same endpoint as the plain list with an added search parameter; Retrofit omits that
         * parameter when keyWord is null, which gives the unfiltered list.
         */
        @GET("/forum/my/coll?")
        Observable<ThreadResult> getSearchThreadCollect(@Query("skip") int skip,@Query("psize") int psize,@Query("search") String keyWord);

        /**
         * This path has no leading slash, so Retrofit resolves it relative to the base URL's path,
         * unlike the two above.
         */
        @GET("forum/my/hdcoll?")
        Observable<ActivityResult> getActivityCollect(@Query("page") int page);
    }
}
