/*
 * Opens a report screen for one item. The id and type are read from the launch intent. If either
 * is missing the screen shows a toast and finishes; otherwise it builds ReportView and passes the
 * target to its presenter. ReportIntentBuilder writes the same "id" and "type" extras that the
 * activity reads.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.zentania.android.anonymous.report.ReportView;
import com.zentania.android.anonymous.report.ReportViewContract;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * 举报
 */
public class AnonymousReportActivity extends SwipeBackActivity<ReportViewContract> implements ParamKeys {

    public static final String TWEET_TYPE = "tweet";
    public static final String RETWEET_TYPE = "retweet";
    private long reportId;
    private String reportType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anonymous_report);

        setStatusBarStyle(true);

        // Validation has to run first, because initContext passes reportId and reportType to the
        // presenter.
        if (hasValidIntentExtras()) {
            initContext();
        } else {
            Toast.makeText(this, R.string.tips_open_failed, Toast.LENGTH_SHORT)
                    .show();
            // The activity finishes without creating a presenter, so nothing else in it may rely
            // on presenter being set.
            finish();
        }
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ReportView(mvpContext, getWindow()
                .getDecorView());
        presenter.getPresenter()
                .setTarget(reportId, reportType);
    }

    private boolean hasValidIntentExtras() {
        // A missing id reads as 0 and fails the check below. Negative ids are rejected too.
        reportId = getIntent().getLongExtra("id", 0);
        reportType = getIntent().getStringExtra("type");
        // Both a null type and an empty type fail here. Only a positive id together with a
        // non-empty type opens the screen.
        return reportId > 0 && !TextUtils.isEmpty(reportType);
    }

    public static class ReportIntentBuilder extends BaseActivity.IntentLauncher {

        private long reportId;
        private String reportType;

        /**
         * reportId and reportType are only stored. The activity checks them again when it starts.
         */
        public ReportIntentBuilder(Context context, long reportId, String reportType) {
            super(context);
            this.reportId = reportId;
            this.reportType = reportType;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, AnonymousReportActivity.class);
            intent.putExtra("id", reportId);
            intent.putExtra("type", reportType);
            return intent;
        }
    }

}
