/*
 * Screen that shows the joined bangs and recommended bangs for one forum, whose id arrives as the
 * "fid" extra. The two sections are built from views in the layout and given that id. Each section
 * reports back through onJoinedLoaded or onRecommendLoaded, and once both have reported the empty
 * placeholder is shown. The order in onCreate matters: readIntent sets fid before loadBangs passes
 * it on, and initViews must create the sections before loadBangs uses their presenters.
 */
package com.weltario.bang.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.weltario.bang.R;
import com.weltario.bang.thread.activity.BangChooser;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class BangChooseActivity extends SwipeBackActivity {

    private long fid;
    private BangChooser.JoinedBangView joinedBangView;
    private BangChooser.RecommendBangView recommendBangView;

    private View emptyHolder;

    private BaseActivity pageContext;

    private boolean isBangsLoaded = false;
    private boolean isRecommendLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageContext = this;
        setContentView(R.layout.activity_choose_bang);
        readIntent();
        initTitle();
        initViews();
        loadBangs();
        trackScreen(getString(R.string.choose_bang_page_title));
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A missing extra gives forum id 0.
        this.fid = intent.getLongExtra("fid", 0);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.choose_bang_page_title, 0);
    }

    private void initViews() {
        // The joined section is built from a ViewStub, and the recommend section from a plain
        // view.
        joinedBangView = new BangChooser.JoinedBangView(pageContext, (ViewStub) pageContext.findViewById(R.id.bang_joined));
        recommendBangView = new BangChooser.RecommendBangView(pageContext, pageContext.findViewById(R.id.bang_recommend));
        emptyHolder = pageContext.findViewById(R.id.bang_empty_holder);
    }

    private void loadBangs() {
        // Setting the forum id on both presenters is all this method does to start the sections.
        joinedBangView.presenter.setForumId(fid);
        recommendBangView.presenter.setForumId(fid);
    }

    public void onJoinedLoaded() {
        this.isBangsLoaded = true;
        showEmptyIfNeeded();
    }

    public void onRecommendLoaded() {
        this.isRecommendLoaded = true;
        showEmptyIfNeeded();
    }

    /**
     * The placeholder appears only after both callbacks have arrived, in either order, and nothing
     * here hides it again.
     */
    private void showEmptyIfNeeded() {
        if (isBangsLoaded && isRecommendLoaded) {
            emptyHolder.setVisibility(View.VISIBLE);
        }
    }

    public static class IntentBuilder extends BaseActivity.IntentLauncher {

        /**
         * Stays 0 unless setFid is called; setFid returns the builder so calls can be chained.
         */
        private long fid = 0;

        public IntentBuilder(Context ctx) {
            super(ctx);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, BangChooseActivity.class);
            intent.putExtra("fid", fid);
            return intent;
        }

        public IntentBuilder setFid(long fid) {
            this.fid = fid;
            return this;
        }
    }
}
