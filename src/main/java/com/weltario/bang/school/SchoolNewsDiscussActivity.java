/*
 * Shows and posts comments for one news article. onCreate needs a positive "id", then builds the
 * discussion view and gives its presenter the id. When back is pressed, the current comment count
 * is returned with RESULT_OK under "count". This is the result the news details screen reads.
 */
package com.weltario.bang.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.school.album.SchoolNewsDiscuss;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

/**
 * 学校生活 评论
 */
public class SchoolNewsDiscussActivity extends SwipeBackActivity implements ParamKeys {

    private long newsId;

    /**
     * Discussion view, created only for a positive id.
     */
    private SchoolNewsDiscuss.DiscussView discussView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.weltario.bang.R.layout.activity_school_news_discuss);

        if (readIntentExtras()) {
            discussView = new SchoolNewsDiscuss.DiscussViewImpl(this, getWindow().getDecorView());
            discussView.getPresenter().setNewsId(newsId);
            discussView.getPresenter().setUserVisible(true);

            trackScreen("新闻评论");
        } else {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The focus flag is passed on as the keyboard state.
        discussView.onKeyboardStateChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back always sets RESULT_OK with the count, even if nothing was posted.
        Intent intent = new Intent();
        intent.putExtra("count", discussView.getPresenter().getCommentCount());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    private boolean readIntentExtras() {
        newsId = getIntent().getLongExtra("id", 0);
        // A missing "id" reads as 0 and closes the screen.
        return newsId > 0;
    }


    public static class SchoolNewsDiscussLauncher extends BaseActivity.IntentLauncher {
        public long newsId;

        public SchoolNewsDiscussLauncher(Context context, long newsId) {
            super(context);
            this.newsId = newsId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, SchoolNewsDiscussActivity.class);
            intent.putExtra("id", newsId);
            return intent;
        }
    }

}
