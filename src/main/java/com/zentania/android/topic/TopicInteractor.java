/*
 * Wraps one Retrofit GET endpoint that returns a topic's content list one page at a time,
 * addressed by offset and limit. Callers use ContentInteractor, and ContentInteractorImpl builds
 * the remote service once per instance.
 */
package com.zentania.android.topic;

import com.weltario.bang.interactor.BaseInteractor;
import com.zentania.android.pojo.STopicContentRes;
import com.zentania.android.util.rx.SchedulerTransformers;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 热点
 */

public class TopicInteractor {
    /**
     * Example: id 7, offset 40, limit 20 requests account/tag_topic/7/?offset=40&limit=20.
     */
    private interface IRemote {
        @GET("account/tag_topic/{id}/")
        Observable<STopicContentRes> getContentList(@Path("id") int id,
                                             @Query("offset") int offset,
                                             @Query("limit") int limit);
    }

    public interface ContentInteractor {
        Observable<STopicContentRes> loadContentList(int id, int offset, int limit);
    }

    public static class ContentInteractorImpl implements ContentInteractor {
        private IRemote remote;

        public ContentInteractorImpl() {
            remote = BaseInteractor.createService(IRemote.class);
        }

        @Override
        public Observable<STopicContentRes> loadContentList(int id, int offset, int limit) {
            // Every result passes through SchedulerTransformers.ioToMain(), so callers subscribe
            // directly without picking schedulers.
            return remote.getContentList(id, offset, limit)
                    .compose(SchedulerTransformers.ioToMain());
        }
    }
}
