/*
 * Opens one exam paper document in an ExamPdfView, reached through the router path
 * paper_detail/:aid or through PdfIntentBuilder. onCreate validates the extras before building
 * anything; invalid extras show an open-failed toast and close the screen. initContext then shows
 * the title, decides whether printing is allowed, hands the ids to the presenter and opens the
 * file.
 */
package com.zentania.android.examdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.github.mzule.activityrouter.annotation.Router;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;

/**
 * The router declares only title, file, aid and cid as typed params; id, type and isMark are set
 * by PdfIntentBuilder.
 */
@Router(value = "paper_detail/:aid", stringParams = {"title", "file"}, longParams = {"aid", "cid"})
public class ExamPdfActivity extends SwipeBackActivity<ExamDocumentView> implements ParamKeys {

    private String fileName;
    private String title;
    private long aid;
    private long cid;
    private long id;
    private boolean isMark;
    private String type;

    public static class PdfIntentBuilder extends IntentLauncher {

        private String fileName;
        private String title;
        private long aid;
        private long cid;
        private long id;
        private String type;
        private boolean isMark;

        public PdfIntentBuilder(Context context, String fileName, String title, long aid, long cid, long id, String type, boolean isMark) {
            super(context);
            this.fileName = fileName;
            this.title = title;
            this.aid = aid;
            this.cid = cid;
            this.id = id;
            this.type = type;
            this.isMark = isMark;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ExamPdfActivity.class);
            intent.putExtra("file", fileName);
            intent.putExtra("title", title);
            intent.putExtra("aid", aid);
            intent.putExtra("cid", cid);
            intent.putExtra("id", id);
            intent.putExtra("type", type);
            intent.putExtra("isMark", isMark);
            return intent;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_pdf_viewer);
        if (readIntentExtras()) {
            initContext();
        } else {
            Toast.makeText(this, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ExamPdfView(mvpContext, getWindow().getDecorView());
        presenter.showMessage(title);

        // Printing is enabled only for an unmarked paper whose type is not valid per
        // DataExamData.isValidSource; a null or empty type counts as valid, so it disables
        // printing.
        presenter.setPrintEnabled(!DataExamData.isValidSource(type) && !isMark);
        presenter.getPresenter().setIds(aid, cid, id);
        presenter.getPresenter().openDocument(fileName);
        AnalyticsHelper.trackScreen("试题详情_" + title);
    }

    private boolean readIntentExtras() {
        fileName = getIntent().getStringExtra("file");
        title = getIntent().getStringExtra("title");
        aid = getIntent().getLongExtra("aid", 0);
        cid = getIntent().getLongExtra("cid", 0);
        id = getIntent().getLongExtra("id", 0);
        type = getIntent().getStringExtra("type");
        isMark = getIntent().getBooleanExtra("isMark", false);
        // Requires a non-empty file and title, plus either both aid and cid positive or id
        // positive: aid 3, cid 0, id 0 fails, while aid 0, cid 0, id 7 passes. Missing long extras
        // read as 0.
        return !TextUtils.isEmpty(fileName) &&
                !TextUtils.isEmpty(title) &&
                ((aid > 0 && cid > 0) || id > 0);
    }

}
