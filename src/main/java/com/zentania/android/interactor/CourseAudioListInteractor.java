/*
 * Requests a page of course audio items from the schoolclass newread listing. It builds a new
 * Retrofit proxy on every call and passes offset and limit straight through as query parameters;
 * errors reach the subscriber unchanged.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.model.CourseAudioResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class CourseAudioListInteractor extends BaseInteractor {

    public interface Api {
        Observable<CourseAudioResult> getCourseAudioList2(int offset, int limit);
    }

    public static class ApiImpl implements Api {

        @Override
        public Observable<CourseAudioResult> getCourseAudioList2(int offset, int limit) {
            return createService(Interface.class).getCourseAudioList(offset, limit);
        }
    }

    public interface Interface {
        @GET("schoolclass/api/newread/")
        Observable<CourseAudioResult> getCourseAudioList(@Query("offset") int offset, @Query("limit") int limit);
    }
}
