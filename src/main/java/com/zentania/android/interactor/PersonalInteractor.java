package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.mycenter.model.UserAdditionalInfoResult;
import com.weltario.bang.mycenter.model.UserTeacherCourseResult;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * A person's page: the profile of a user (as shown to others) and the courses a teacher gives.
 */
public class PersonalInteractor extends BaseInteractor {

    interface PersonalInterface {
        /** The same profile that ApiUrls.accountProfileUrl() serves, for one role (e.g. "teacher"). */
        @GET("account/profile/")
        Observable<UserAdditionalInfoResult> getProfile(@Query("uid") String uid, @Query("type") String type);

        /** The classroom course list, filtered to one teacher. */
        @GET("schoolclass/api/sccourse/")
        Observable<UserTeacherCourseResult> getTeacherCourses(@Query("teacher") String teacherId,
                                                              @Query("offset") int offset,
                                                              @Query("limit") int limit);
    }

    public interface PersonalApi {
        Observable<UserAdditionalInfoResult> getUserInfo(String uid, String type);

        Observable<UserTeacherCourseResult> getTeacherCourses(String teacherId, int offset, int limit);
    }

    public static class PersonalApiImpl implements PersonalApi {
        @Override
        public Observable<UserAdditionalInfoResult> getUserInfo(String uid, String type) {
            return createService(PersonalInterface.class).getProfile(uid, type);
        }

        @Override
        public Observable<UserTeacherCourseResult> getTeacherCourses(String teacherId, int offset, int limit) {
            return createService(PersonalInterface.class).getTeacherCourses(teacherId, offset, limit);
        }
    }
}
