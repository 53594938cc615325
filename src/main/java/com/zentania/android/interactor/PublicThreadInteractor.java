package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.ThreadResult;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The threads a user has published, paged by offset, on the forum host (the same list that
 * ApiUrls.myThreadsUrl and ApiUrls.userThreadsUrl address).
 */
public class PublicThreadInteractor extends BaseInteractor {

    interface PublicThreadInterface {
        @GET("forum/my/thread")
        Observable<ThreadResult> getMyThreads(@Query("skip") int skip, @Query("psize") int psize);

        @GET("forum/my/thread")
        Observable<ThreadResult> getUserThreads(@Query("uid") long uid, @Query("skip") int skip, @Query("psize") int psize);
    }

    public interface PublicThreadApi {
        /** Threads of the user with the given id. */
        Observable<ThreadResult> getUserThreads(long userId, int offset, int pageSize);

        /** Threads of the signed-in user. */
        Observable<ThreadResult> getMyThreads2(int offset, int pageSize);
    }

    public static class PublicThreadApiImpl implements PublicThreadApi {
        @Override
        public Observable<ThreadResult> getUserThreads(long userId, int offset, int pageSize) {
            return getWebApi(PublicThreadInterface.class).getUserThreads(userId, offset, pageSize);
        }

        @Override
        public Observable<ThreadResult> getMyThreads2(int offset, int pageSize) {
            return getWebApi(PublicThreadInterface.class).getMyThreads(offset, pageSize);
        }
    }
}
