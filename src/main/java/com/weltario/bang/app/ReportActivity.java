/*
 * Lets the user report a review: it hosts a ReportFragment that collects the reason, plus a title
 * bar whose right-hand "提交" button checks the fragment's choice before posting it. The review id
 * arrives in the "reviewId" intent extra set by IntentBuilder, and submitReport sends it with the
 * request. Each submit shows the presenter's loading state, and every callback path hides it
 * again. Only a response with a non-null body closes the screen.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.fragment.ReportFragment;
import com.weltario.bang.interactor.PostReportReasonInteractor;
import com.weltario.bang.model.PostReportItem;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;
import com.daldaza.widget.AppTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportActivity extends SwipeBackActivity implements ParamKeys {

    /**
     * Read once in onCreate; it is null if the intent carries no "reviewId" extra.
     */
    private String reviewId;
    private ReportFragment reasonFragment;
    private PostReportReasonInteractor.PostReportReasonApi reportInteractor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_history_activity);
        reviewId = getIntent().getStringExtra("reviewId");
        initTitle();

        // The fragment is swapped into the R.id.fragment container with replace, so it is the only
        // fragment held there.
        reasonFragment = new ReportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, reasonFragment);
        transaction.commit();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon("举报", 0);
        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });
        appTitle.setRightText("提交");
        appTitle.setRightButtonTextColor(Color.WHITE);
        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh interactor is made on each tap; submitReport uses this field, so it must
                // be assigned before submitReport runs.
                reportInteractor = new PostReportReasonInteractor.PostReportReasonImpl();
                // Index 0 is the reason code, where "0" means no reason was picked. Index 1 is the
                // free text, and index 2 is the label compared with "其他".
                String[] data = reasonFragment.getItems();
                if (data[0].equals("0")) {
                    showToast(getString(R.string.toast_select_report_reason), Toast.LENGTH_LONG);
                } else if (!TextUtils.isEmpty(data[2]) && data[2].equals("其他")) {
                    if (!TextUtils.isEmpty(data[1])) {
                        submitReport(data);
                    } else {
                        showToast(getString(R.string.toast_report_reason_null), Toast.LENGTH_LONG);
                    }
                } else {
                    submitReport(data);
                }
            }
        });
    }

    private void submitReport(String[] data) {
        PostReportItem reportItem = new PostReportItem();
        // Only the code and the text are posted; the label in data[2] is not sent.
        reportItem.reason = data[0];
        reportItem.content = data[1];

        getPresenter().showLoading();
        reportInteractor.postReportReason2(new Callback<PostReportItem>() {
            @Override
            public void onResponse(Call<PostReportItem> call, Response<PostReportItem> response) {
                // A response with no body, as with a non-2xx status where Retrofit leaves body()
                // null, counts as a failure. The screen stays open so the user can try again.
                PostReportItem item = response.body();
                if (item != null) {
                    showToast("举报成功", Toast.LENGTH_LONG);
                    getPresenter().hideLoading();
                    finish();
                } else {
                    showToast("提交失败，稍后再试", Toast.LENGTH_LONG);
                    getPresenter().hideLoading();
                }
            }

            // Network and conversion errors arrive here and show the same message as an empty
            // body.
            @Override
            public void onFailure(Call<PostReportItem> call, Throwable t) {
                showToast("提交失败，稍后再试", Toast.LENGTH_LONG);
                getPresenter().hideLoading();
            }
        }, reviewId, reportItem);
    }

    public static class IntentBuilder extends IntentLauncher {

        public String reviewId;
        public String extra;

        public IntentBuilder(Context mContext, String reviewId) {
            super(mContext);
            this.reviewId = reviewId;
        }

        @Override
        public Intent createIntent() {
            // Returns null for an empty or null reviewId, so no intent can open the screen without
            // an id.
            Intent intent = null;
            if (!TextUtils.isEmpty(reviewId)) {
                intent = new Intent(context, ReportActivity.class);
                intent.putExtra("reviewId", reviewId);
            }
            return intent;
        }
    }
}
