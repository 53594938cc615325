/*
 * Activity hosting the concern-rank screen. IntentBuilder creates an intent for it, and onCreate
 * sets the layout and then builds a ConcernRankView over the window's decor view. Entry to the
 * screen is logged with analytics.
 */
package com.zentania.android.home.schoolfeedmvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class SchoolConcernRankActivity extends SwipeBackActivity<SchoolConcernRankView> {

    public static class IntentBuilder extends BaseActivity.IntentLauncher {

        public IntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            return new Intent(context, SchoolConcernRankActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_concern_rank);
        // initContext runs after setContentView because the view it creates is built over the
        // decor view and needs that layout's content.
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ConcernRankView(mvpContext, getWindow().getDecorView());
        // presenter here holds the ConcernRankView, and its own presenter is asked to enable the
        // options menu.
        presenter.getPresenter().setHasOptionsMenu(true);

        AnalyticsHelper.trackScreen("最受关注学校榜");
    }

}
