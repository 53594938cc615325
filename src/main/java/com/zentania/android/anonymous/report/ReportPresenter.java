/*
 * Presenter contract for reporting a post: set the target and reason, then call submit.
 */
package com.zentania.android.anonymous.report;

import com.zentania.android.mvp.Presenter;

public interface ReportPresenter extends Presenter<ReportViewContract> {
    void submit();
    void setTarget(long postId, String reportType);
    void setReason(String reason);
}
