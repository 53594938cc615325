package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.model.CourseAudioResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.g_2;

public class CourseAudioListInteractor extends BaseInteractor {

    public interface Api {
        g_2<CourseAudioResult> getCourseAudioList2(int offset, int limit);
    }

    public static class ApiImpl implements Api {

        @Override
        public g_2<CourseAudioResult> getCourseAudioList2(int offset, int limit) {
            return createWebService(Interface.class).getCourseAudioList(offset, limit);
        }
    }

    public interface Interface {
        @GET("schoolclass/api/newread/")
        g_2<CourseAudioResult> getCourseAudioList(@Query("offset") int offset, @Query("limit") int limit);
    }
}
