/*
 * Shows the invite-code entry screen. It builds VerifyCodeView over contentView, enables its
 * presenter's options menu and then records the page title. Key presses other than back and left
 * shift also go to the view, before the normal key handling runs.
 */
package com.zentania.android.anonymous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.weltario.bang.R;
import com.zentania.android.anonymous.verifycode.VerifyCodeMvpView;
import com.zentania.android.anonymous.verifycode.VerifyCodeView;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class VerifyCodeActivity extends SwipeBackActivity<VerifyCodeMvpView> {

    public static final String PAGE_TITLE = "真心话邀请页";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anonymous_verify_code);

        setStatusBarStyle(true);

        initContext();
        trackScreen(PAGE_TITLE);
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The presenter is attached to contentView, which the base class sets up in
        // super.initContext.
        presenter = new VerifyCodeView(mvpContext, contentView);
        // The presenter is used right after the view creates it, so VerifyCodeView must provide
        // one by this point.
        presenter.getPresenter()
                .setHasOptionsMenu(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and left shift skip the view's handler. Every key, these two included, still goes
        // to super.onKeyDown, so back keeps its default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_SHIFT_LEFT) {
            presenter.handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class VerifyCodeIntentBuilder extends BaseActivity.IntentLauncher {

        public VerifyCodeIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            // The intent carries no extras, and the activity reads none.
            return new Intent(context, VerifyCodeActivity.class);
        }

    }

}
