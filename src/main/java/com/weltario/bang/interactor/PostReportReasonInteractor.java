/*
 * Posts a report against a review: PostReportReasonImpl builds a service through
 * BaseInteractor.createService and enqueues a POST whose URL path carries the review id. The
 * PostReportItem is serialized as the request body by the configured converter.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.PostReportItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class PostReportReasonInteractor extends BaseInteractor {
    public interface PostReportReasonApi {
        void postReportReason2(Callback<PostReportItem> callback, String reviewId, PostReportItem item);
    }

    private interface PostReportReasonInterface {
        @POST("school/review/{review_id}/report/")
        Call<PostReportItem> postReportReason(@Path("review_id") String reviewId, @Body PostReportItem item);
    }

    /**
     * The response is parsed back into a PostReportItem and delivered to the Callback
     * asynchronously.
     */
    public static class PostReportReasonImpl implements PostReportReasonApi {
        @Override
        public void postReportReason2(Callback<PostReportItem> callback, String reviewId, PostReportItem item) {
            BaseInteractor.createService(PostReportReasonInterface.class).postReportReason(reviewId, item).enqueue(callback);
        }
    }
}
