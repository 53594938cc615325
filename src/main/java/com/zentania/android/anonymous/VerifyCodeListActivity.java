/*
 * Opens a list screen through the invitecode_list router path or through
 * VerifyCodeListIntentBuilder. It builds VerifyCodeListView over the window's decor view, puts it
 * into the refreshing state straight away, and sends a fixed screen name to analytics.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.util.AnalyticsHelper;
import com.zentania.android.anonymous.verifycodelist.VerifyCodeListContractView;
import com.zentania.android.anonymous.verifycodelist.VerifyCodeListView;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

@com.github.mzule.activityrouter.annotation.Router("invitecode_list")
public class VerifyCodeListActivity extends SwipeBackActivity<VerifyCodeListContractView> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_view_list);

        setStatusBarStyle(true);

        initContext();
        // The screen is tracked after initContext, once the view has been set up.
        AnalyticsHelper.trackScreen("真心话邀请码页");
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The view is attached to the decor view, not to contentView, so it can reach anything in
        // the window layout.
        presenter = new VerifyCodeListView(mvpContext, getWindow().getDecorView());
        // Refreshing starts as soon as the view exists, without waiting for any user action.
        presenter.setRefreshing(true);
    }

    public static class VerifyCodeListIntentBuilder extends BaseActivity.IntentLauncher {

        public VerifyCodeListIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            // No extras are needed, because this activity reads nothing from its intent.
            return new Intent(context, VerifyCodeListActivity.class);
        }
    }
}
