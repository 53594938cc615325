/*
 * Shows one school news article, identified by id and md5. onCreate checks both before building
 * the detail view and giving the presenter the article and notification flag. Back first lets the
 * presenter check the login redirect. A result with request code 2010, which comes from the
 * discussion screen, updates the comment count. Every result is also passed to the share manager.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.school.album.SchoolNewsDetailContract;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * 学校生活新闻详情
 */
public class SchoolNewsDetailsActivity extends SwipeBackActivity implements ParamKeys {
    /**
     * Positive article id from the "id" extra.
     */
    private long newsId;
    /**
     * Required non-empty string from the "md5" extra, passed to the presenter with the id.
     */
    private String md5;
    private boolean fromNotification;//标识从通知启动

    private SchoolNewsDetailContract.NewsDetailView detailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.weltario.bang.R.layout.activity_school_news_details);

        // Both a positive id and a non-empty md5 are needed, or the screen closes at once.
        if (readIntentExtras()) {
            detailView = new SchoolNewsDetailContract.SchoolNewsDetailViewImpl(this, getWindow().getDecorView());
            detailView.getPresenter().setNewsArgs(newsId, md5, fromNotification);
            trackScreen("新闻详情");
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter check runs before the default back handling finishes the activity.
        detailView.getPresenter().checkLoginRedirect();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes are forwarded so the view can record the screen bottom.
        detailView.recordScreenBottom(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2010: 评论页返回的评论数
        if (requestCode == 2010 && resultCode == RESULT_OK) {
            // A missing "count" extra reads as 0.
            detailView.getPresenter().updateDiscussCount(data.getIntExtra("count", 0));
        }
        // Every result reaches the share manager, including the 2010 result handled above.
        detailView.getShareHelper().getShareManager().onActivityResult(requestCode, resultCode, data);
    }

    private boolean readIntentExtras() {
        Intent intent = getIntent();
        newsId = intent.getLongExtra("id", 0);
        md5 = intent.getStringExtra("md5");
        fromNotification = intent.getBooleanExtra("is_from_notification", false);

        // A missing md5 is null, which isEmpty treats as empty.
        return newsId > 0 && !TextUtils.isEmpty(md5);
    }


    /**
     * Writes "id", "md5" and "is_from_notification". fromNotification stays false unless
     * setFromNotification is called.
     */
    public static class SchoolNewsDetailsLauncher extends BaseActivity.IntentLauncher {
        public long newsId;
        public String md5;
        public boolean fromNotification;

        public SchoolNewsDetailsLauncher(Context context, long newsId, String md5) {
            super(context);
            this.newsId = newsId;
            this.md5 = md5;
        }

        /**
         * Returns this so it can be chained onto the constructor.
         */
        public SchoolNewsDetailsLauncher setFromNotification(boolean fromNotification) {
            this.fromNotification = fromNotification;
            return this;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SchoolNewsDetailsActivity.class);
            intent.putExtra("id", newsId);
            intent.putExtra("md5", md5);
            intent.putExtra("is_from_notification", fromNotification);
            return intent;
        }
    }

}
