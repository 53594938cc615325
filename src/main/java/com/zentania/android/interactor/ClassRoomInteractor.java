/*
 * Client for the schoolclass endpoints: home data, the course timeline, audio reading details, and
 * comments on a resource, which can be listed, counted and added. ApiImpl builds one Retrofit
 * proxy when it is constructed and forwards each call to it. The home and timeline requests use
 * onErrorReturn, so a failure becomes the local fallback's value instead of reaching the
 * subscriber as an error. The other requests pass errors through. Comment listing uses offset and
 * limit paging, and the shorter overloads fill in the defaults.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.home.pojo.ClassRoomResult;
import com.zentania.android.pojo.ClassRoomCommentAddResult;
import com.zentania.android.pojo.ClassRoomCommentPostData;
import com.zentania.android.pojo.ClassRoomCommentResult;
import com.zentania.android.pojo.ClassRoomTimeLine;
import com.zentania.android.pojo.SClassAudioReading;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.functions.Func1;
import rx.Observable;

public class ClassRoomInteractor extends BaseInteractor {

    public interface Api {
        Observable<ClassRoomResult> getHomeData2();

        Observable<ClassRoomCommentAddResult> addComment2(ClassRoomCommentPostData post);
        /**
         * These overloads differ only in their trailing paging arguments, and ApiImpl chains the
         * two shorter ones into the four-argument form.
         */
        Observable<ClassRoomCommentResult> getComments(String resID, String type, int offset, int limit);
        Observable<ClassRoomCommentResult> getComments(String resID, String type, int offset);
        Observable<ClassRoomCommentResult> getComments(String resID, String type);

        /**
         * Shares its result type with addComment2.
         */
        Observable<ClassRoomCommentAddResult> getCommentCount2(String resID, String type);
        Observable<ClassRoomTimeLine> getClassRoomTimeLine2();
        Observable<SClassAudioReading> getAudioReadingDetail2(String id);
    }

    public static class ApiImpl implements Api {
        ClassRoomWebInterface service = createService(ClassRoomWebInterface.class);

        @Override
        public Observable<ClassRoomResult> getHomeData2() {
            // An error from the home request becomes a normal emission of the fallback value
            // followed by completion, so subscribers never get onError for this call.
            return service.getHomeData().onErrorReturn(new Func1() {
                @Override
                public Object call(Object error) {
                    return fallback((Throwable)error);
                }

                public ClassRoomResult fallback(Throwable error) {
                    return null;
                }

            });
        }

        @Override
        public Observable<ClassRoomCommentResult> getComments(String resID, String type) {
            // The two-argument form starts at the first page with offset 0 and limit 20, which
            // asks for comments 0 to 19.
            return getComments(resID, type, 0, 20);
        }

        @Override
        public Observable<ClassRoomCommentResult> getComments(String resID, String type, int offset) {
            // Keeps the caller's offset with the fixed page size of 20, so offset 40 asks for
            // comments 40 to 59.
            return getComments(resID, type, offset, 20);
        }

        /**
         * Only this overload reaches the network. It has no Override annotation but still
         * implements the four-argument method of Api.
         */
        public Observable<ClassRoomCommentResult> getComments(String resID, String type, int offset, int limit) {
            return service.getComment(resID, type, offset, limit);
        }

        @Override
        public Observable<ClassRoomCommentAddResult> addComment2(ClassRoomCommentPostData post) {
            return service.addComment(post);
        }

        @Override
        public Observable<ClassRoomCommentAddResult> getCommentCount2(String resID, String type) {
            return service.getCommentCount(resID, type);
        }

        @Override
        public Observable<ClassRoomTimeLine> getClassRoomTimeLine2() {
            // Handles errors the same way as getHomeData2: a timeline failure becomes a single
            // fallback emission.
            return service.getClassRoomTimeLine().onErrorReturn(new Func1() {
                @Override
                public Object call(Object error) {
                    return fallback((Throwable)error);
                }

                public ClassRoomTimeLine fallback(Throwable error) {
                    return null;
                }

            });
        }

        @Override
        public Observable<SClassAudioReading> getAudioReadingDetail2(String id) {
            return service.getAudioReadingDetail(id);
        }
    }

    private interface ClassRoomWebInterface {
        @GET("schoolclass/api/index")
        Observable<ClassRoomResult> getHomeData();

        @POST("schoolclass/api/comment/")
        Observable<ClassRoomCommentAddResult> addComment(@Body ClassRoomCommentPostData post);

        @GET("schoolclass/api/comment")
        Observable<ClassRoomCommentResult> getComment(@Query("id") String resourceID, @Query("type") String type, @Query("offset") int offset, @Query("limit") int limit);

        /**
         * Here the resource id goes into the URL path, whereas getComment sends it as the id query
         * parameter.
         */
        @GET("schoolclass/api/comment/count/{id}")
        Observable<ClassRoomCommentAddResult> getCommentCount(@Path("id") String resourceID, @Query("type") String type);

        @GET("schoolclass/api/course/timeline/")
        Observable<ClassRoomTimeLine> getClassRoomTimeLine();

        @GET("schoolclass/api/newread/{id}/")
        Observable<SClassAudioReading> getAudioReadingDetail(@Path("id") String id);
    }
}
