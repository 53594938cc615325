/*
 * Collects a report target and reason from the view and sends them to the anonymous service.
 * setTarget and setReason only store values. submit reads them, refuses an empty reason, and
 * otherwise shows the host activity's progress while the request runs. A result with a positive id
 * closes the activity; any other result, or an error, re-enables the submit button so the user can
 * retry.
 */
package com.zentania.android.anonymous.report;

import android.text.TextUtils;
import android.widget.Toast;

import com.zentania.android.anonymous.AnonymousInteractor;
import com.zentania.android.mvp.BasePresenter;
import com.zentania.android.mvp.ViewHost;
import com.zentania.android.pojo.ReportPostParam;
import com.zentania.android.pojo.ReportResult;
import com.daldaza.BaseActivity;

import org.acra.ACRA;

import rx.Subscriber;

public class ReportPresenterImpl
        extends BasePresenter<ReportViewContract>
        implements ReportPresenter {
    /**
     * Creates its own service instance instead of taking the application's shared interactors.
     */
    private AnonymousInteractor.AnonymousService interactor = new AnonymousInteractor.AnonymousServiceImpl();
    private long reportId;
    private String reportType;
    private String reason;


    public ReportPresenterImpl(ViewHost host, ReportViewContract view) {
        super(host, view);
    }

    @Override
    public void setTarget(long reportId, String reportType) {
        this.reportId = reportId;
        this.reportType = reportType;
    }

    @Override
    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public void submit() {
        // A null or empty reason stops here and re-enables the button that the view disabled
        // before calling submit.
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(host.getActivity(), "请先选择举报类型", Toast.LENGTH_SHORT).show();
            view.setSubmitEnabled(true);
            return;
        }
        ReportPostParam param = new ReportPostParam();
        param.id = reportId;
        param.type = reportType;
        param.reason = reason;

        // Progress is shown on start and dismissed on completion or error. The casts need a
        // BaseActivity host.
        interactor.submitReport(param).subscribe(new Subscriber<ReportResult>() {
            @Override
            public void onStart() {
                ((BaseActivity)host.getActivity()).getPresenter().showProgress();
            }

            @Override
            public void onNext(ReportResult reportResult) {
                onReportResult(reportResult);
            }

            @Override
            public void onCompleted() {
                ((BaseActivity)host.getActivity()).getPresenter().dismissProgress();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ACRA.getErrorReporter().handleException(e);
                ((BaseActivity)host.getActivity()).getPresenter().dismissProgress();
                Toast.makeText(host.getActivity(), "举报失败", Toast.LENGTH_SHORT).show();
                view.setSubmitEnabled(true);
            }
        });
    }

    private void onReportResult(ReportResult reportResult) {
        // Success depends only on a non-null result with an id above zero. Since the activity then
        // finishes, the button stays disabled.
        if (reportResult != null && reportResult.id > 0) {
            Toast.makeText(host.getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
            host.getActivity().finish();
        } else {
            Toast.makeText(host.getActivity(), "举报失败", Toast.LENGTH_SHORT).show();
            view.setSubmitEnabled(true);
        }
    }
}
