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
import rx.g_2;

public class ClassRoomInteractor extends BaseInteractor {

    public interface Api {
        g_2<ClassRoomResult> getHomeData2();

        g_2<ClassRoomCommentAddResult> addComment2(ClassRoomCommentPostData post);
        g_2<ClassRoomCommentResult> getComments(String resID, String type, int offset, int limit);
        g_2<ClassRoomCommentResult> getComments(String resID, String type, int offset);
        g_2<ClassRoomCommentResult> getComments(String resID, String type);

        g_2<ClassRoomCommentAddResult> getCommentCount2(String resID, String type);
        g_2<ClassRoomTimeLine> getClassRoomTimeLine2();
        g_2<SClassAudioReading> getAudioReadingDetail2(String id);
    }

    public static class ApiImpl implements Api {
        ClassRoomWebInterface service = createWebService(ClassRoomWebInterface.class);

        @Override
        public g_2<ClassRoomResult> getHomeData2() {
            return service.getHomeData().t(new Func1() {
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
        public g_2<ClassRoomCommentResult> getComments(String resID, String type) {
            return getComments(resID, type, 0, 20);
        }

        @Override
        public g_2<ClassRoomCommentResult> getComments(String resID, String type, int offset) {
            return getComments(resID, type, offset, 20);
        }

        public g_2<ClassRoomCommentResult> getComments(String resID, String type, int offset, int limit) {
            return service.getComment(resID, type, offset, limit);
        }

        @Override
        public g_2<ClassRoomCommentAddResult> addComment2(ClassRoomCommentPostData post) {
            return service.addComment(post);
        }

        @Override
        public g_2<ClassRoomCommentAddResult> getCommentCount2(String resID, String type) {
            return service.getCommentCount(resID, type);
        }

        @Override
        public g_2<ClassRoomTimeLine> getClassRoomTimeLine2() {
            return service.getClassRoomTimeLine().t(new Func1() {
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
        public g_2<SClassAudioReading> getAudioReadingDetail2(String id) {
            return service.getAudioReadingDetail(id);
        }
    }

    private interface ClassRoomWebInterface {
        @GET("schoolclass/api/index")
        g_2<ClassRoomResult> getHomeData();

        @POST("schoolclass/api/comment/")
        g_2<ClassRoomCommentAddResult> addComment(@Body ClassRoomCommentPostData post);

        @GET("schoolclass/api/comment")
        g_2<ClassRoomCommentResult> getComment(@Query("id") String resourceID, @Query("type") String type, @Query("offset") int offset, @Query("limit") int limit);

        @GET("schoolclass/api/comment/count/{id}")
        g_2<ClassRoomCommentAddResult> getCommentCount(@Path("id") String resourceID, @Query("type") String type);

        @GET("schoolclass/api/course/timeline/")
        g_2<ClassRoomTimeLine> getClassRoomTimeLine();

        @GET("schoolclass/api/newread/{id}/")
        g_2<SClassAudioReading> getAudioReadingDetail(@Path("id") String id);
    }
}
