/*
 * Exposes forum thread requests as RxJava Observables backed by a Retrofit interface.
 * ThreadInteractorImpl gets an implementation of the private WebInterface from the inherited
 * createService once, in its constructor, and each public method forwards to one of the two
 * endpoints. Thread posts come from a GET on the topic list. Both share methods post the same form
 * to the share endpoint and differ only in the type field, THREAD_TYPE or KNOWLEDGE_TYPE.
 */
package com.zentania.android.interactor;

import com.weltario.bang.interactor.BaseInteractor;
import com.weltario.bang.model.ShareScoreResult;
import com.zentania.android.component.ShareHelper;
import com.zentania.android.thread.pojo.SThreadResult;
import com.umeng.socialize.bean.SHARE_MEDIA;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class ThreadInteractor extends BaseInteractor {

    public interface ThreadInteractorApi {
        Observable<SThreadResult> getThreadPosts(String threadId,int type, int skip, int width);
        Observable<ShareScoreResult> shareThreadScore(String tid,SHARE_MEDIA platform);
        Observable<ShareScoreResult> shareKnowledgeScore(String tid,SHARE_MEDIA platform);
    }

    /**
     * Retrofit turns each annotated method into an HTTP call: Query values go into the URL and
     * Field values into a form-encoded body, which is why the POST also needs FormUrlEncoded.
     */
    private interface WebInterface {
        @GET("forum/topic/list")
        Observable<SThreadResult> getThreadPost(@Query("tid") String threadId,
                                        @Query("type") int type,
                                        @Query("skip") int skip,
                                        @Query("width") int width,
                                        @Query("pid") String postId,
                                        @Query("recmd") int recmd,
                                        @Query("task_id") String taskId,
                                        @Query("from") String from);


        @FormUrlEncoded
        @POST("forum/topic/share")
        Observable<ShareScoreResult> shareGetSilverPiece(@Field("tid") String threadId,
                                                  @Field("platform")String plat,
                                                  @Field("type")String type);
    }

    public static class ThreadInteractorImpl implements ThreadInteractorApi{

        WebInterface webInterface;

        public ThreadInteractorImpl() {
            this.webInterface = createService(WebInterface.class);
        }

        @Override
        public Observable<SThreadResult> getThreadPosts(String threadId,int type, int skip, int width) {
            // Only tid, type, skip and width come from the caller. Post id, task id and source are
            // null, which Retrofit leaves out of the query, while recmd is always sent as 0.
            return webInterface.getThreadPost(threadId, type, skip, width, null, 0, null, null);
        }

        @Override
        public Observable<ShareScoreResult> shareThreadScore(String tid, SHARE_MEDIA platform) {
            // ShareHelper.platformName turns the SHARE_MEDIA value into the string sent as the
            // platform field; only the type literal separates this request from
            // shareKnowledgeScore.
            return webInterface.shareGetSilverPiece(tid,ShareHelper.platformName(platform),THREAD_TYPE);
        }

        @Override
        public Observable<ShareScoreResult> shareKnowledgeScore(String tid, SHARE_MEDIA platform) {
            return webInterface.shareGetSilverPiece(tid,ShareHelper.platformName(platform),KNOWLEDGE_TYPE);
        }
    }

    public static final String KNOWLEDGE_TYPE = "knowledge";

    public static final String THREAD_TYPE = "thread";
}
