/*
 * Lets callers change a thread's notification status: the nested implementation gets the private
 * Retrofit interface through the inherited createService on each call, then posts the thread id
 * and status as form fields and returns the request's Result as an Observable.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.Result;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class UserPreferencesInteractor extends BaseInteractor {


    public interface UserPreferencesApi {
        Observable<Result> changeThreadNotify2(long threadId, int status);
    }

    private interface ThreadUpdateNotifyInterface {

        @FormUrlEncoded
        @POST("user/notice/refuse")
        Observable<Result> changeThreadNotify(@Field("tid") long tid, @Field("status") int status);
    }

    public static class UserPreferencesInteractorImpl implements UserPreferencesApi{

        @Override
        public Observable<Result> changeThreadNotify2(long threadId, int status) {
            // A service instance is requested fresh on every call, and no field keeps it between
            // calls.
            ThreadUpdateNotifyInterface service = createService(ThreadUpdateNotifyInterface.class);
            return service.changeThreadNotify(threadId,status);
        }
    }
}
