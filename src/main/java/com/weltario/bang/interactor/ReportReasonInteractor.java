/*
 * Loads the report reasons a page at a time: ReportReasonImpl builds a service through
 * BaseInteractor.createService and enqueues a GET of school/report/ with limit and offset as query
 * parameters. The parsed ReportItem.ReportItem1 is delivered to the Callback asynchronously.
 */
package com.weltario.bang.interactor;

import com.weltario.bang.model.ReportItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ReportReasonInteractor extends BaseInteractor {
    public interface ReportReasonApi {
        void getReportReasons(Callback<ReportItem.ReportItem1> callback, int limit, int offset);
    }

    private interface ReportReasonInterface {
        @GET("school/report/")
        Call<ReportItem.ReportItem1> getReportReason(@Query("limit") int limit, @Query("offset") int offset);
    }

    public static class ReportReasonImpl implements ReportReasonApi {
        @Override
        public void getReportReasons(Callback<ReportItem.ReportItem1> callback, int limit, int offset) {
            BaseInteractor.createService(ReportReasonInterface.class).getReportReason(limit, offset).enqueue(callback);
        }
    }
}
