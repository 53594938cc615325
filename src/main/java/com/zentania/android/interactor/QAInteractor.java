package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.Result;
import com.zentania.android.pojo.BaseGetResult;
import com.zentania.android.pojo.QAAnswerOrderBuildResult;
import com.zentania.android.pojo.QAAnswerOrderResult;
import com.zentania.android.pojo.QAListResult;
import com.zentania.android.pojo.SQADetail;
import com.zentania.android.pojo.SQARoom1To1;
import com.zentania.android.pojo.SQARoomHistoryResult;
import com.zentania.android.pojo.SQAVoiceResult;
import com.zentania.android.pojo.SQAnswerList;
import com.zentania.android.util.ApiUrls;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Questions and answers (the experts' Q&A) on the app host's wenda/v2/ api: questions, answers
 * and their likes, paid answers, the voice of an answer, and the one-to-one rooms.
 */
public class QAInteractor extends BaseInteractor {

    public interface Interactor {
        /** The questions of a category, a page at a time; keyword may be null. */
        Observable<QAListResult> getQuestions2(int category, int offset, int limit, String keyword);

        Observable<SQADetail> getQuestionDetail(String questionId);

        Observable<SQAnswerList> getAnswerList(String questionId, int offset, int limit);

        /** Answers the question. */
        Observable<Result> postAnswer(String questionId, String content);

        /** Builds the order that unlocks a paid question. */
        Observable<QAAnswerOrderBuildResult> payQuestion(String questionId);

        /** Places the built order (type "answer"). */
        Observable<QAAnswerOrderResult> postOrder(String type, int orderBuildId);

        Observable<Result> likeAnswer(String answerId);

        Observable<Result> unlikeAnswer(String answerId);

        /** The address of an answer's voice. */
        Observable<SQAVoiceResult> getVoiceFile(String answerId);

        Observable<SQARoom1To1> getRoomInfo2(String roomName);

        Observable<SQARoomHistoryResult> getRoomHistory2(String roomId);

        Observable<BaseGetResult> closeOneToOneService(String roomId);
    }

    public static class QAApiImpl implements Interactor {

        private static QAWebInterface api() {
            return createService(QAWebInterface.class, ApiUrls.wendaBase().toString());
        }

        @Override
        public Observable<QAListResult> getQuestions2(int category, int offset, int limit, String keyword) {
            return api().getQuestions(category, offset, limit, keyword);
        }

        @Override
        public Observable<SQADetail> getQuestionDetail(String questionId) {
            return api().getQuestion(questionId);
        }

        @Override
        public Observable<SQAnswerList> getAnswerList(String questionId, int offset, int limit) {
            return api().getAnswers(questionId, offset, limit);
        }

        @Override
        public Observable<Result> postAnswer(String questionId, String content) {
            return api().postAnswer(questionId, content);
        }

        @Override
        public Observable<QAAnswerOrderBuildResult> payQuestion(String questionId) {
            return api().buildOrder(questionId);
        }

        @Override
        public Observable<QAAnswerOrderResult> postOrder(String type, int orderBuildId) {
            return api().postOrder(type, orderBuildId);
        }

        @Override
        public Observable<Result> likeAnswer(String answerId) {
            return api().like(answerId, "like");
        }

        @Override
        public Observable<Result> unlikeAnswer(String answerId) {
            return api().like(answerId, "unlike");
        }

        @Override
        public Observable<SQAVoiceResult> getVoiceFile(String answerId) {
            return api().getVoice(answerId);
        }

        @Override
        public Observable<SQARoom1To1> getRoomInfo2(String roomName) {
            return api().getRoom(roomName);
        }

        @Override
        public Observable<SQARoomHistoryResult> getRoomHistory2(String roomId) {
            return api().getRoomHistory(roomId);
        }

        @Override
        public Observable<BaseGetResult> closeOneToOneService(String roomId) {
            return api().closeRoom(roomId);
        }
    }

    private interface QAWebInterface {
        @GET("question/")
        Observable<QAListResult> getQuestions(@Query("category") int category, @Query("offset") int offset,
                                              @Query("limit") int limit, @Query("keyword") String keyword);

        @GET("question/{id}/")
        Observable<SQADetail> getQuestion(@Path("id") String questionId);

        @GET("question/{id}/answer/")
        Observable<SQAnswerList> getAnswers(@Path("id") String questionId, @Query("offset") int offset,
                                            @Query("limit") int limit);

        @FormUrlEncoded
        @POST("question/{id}/answer/")
        Observable<Result> postAnswer(@Path("id") String questionId, @Field("content") String content);

        @FormUrlEncoded
        @POST("order/build/")
        Observable<QAAnswerOrderBuildResult> buildOrder(@Field("question_id") String questionId);

        @FormUrlEncoded
        @POST("order/")
        Observable<QAAnswerOrderResult> postOrder(@Field("type") String type, @Field("order_build_id") int orderBuildId);

        @FormUrlEncoded
        @POST("answer/{id}/like/")
        Observable<Result> like(@Path("id") String answerId, @Field("action") String action);

        @GET("answer/{id}/voice/")
        Observable<SQAVoiceResult> getVoice(@Path("id") String answerId);

        @GET("room/{name}/")
        Observable<SQARoom1To1> getRoom(@Path("name") String roomName);

        @GET("room/{id}/history/")
        Observable<SQARoomHistoryResult> getRoomHistory(@Path("id") String roomId);

        @POST("room/{id}/close/")
        Observable<BaseGetResult> closeRoom(@Path("id") String roomId);
    }
}
