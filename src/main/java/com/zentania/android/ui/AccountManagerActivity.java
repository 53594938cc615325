/*
 * Builds the account management screen. onCreate wires an account view to a third-party login
 * handler, and that handler receives both the presenter's listener calls and every activity
 * result. The activity also registers for push events, so a bind change reloads the view through
 * setHasOptionsMenu(true). The handler is set in onCreate, before onActivityResult can forward to
 * it.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.component.ThirdPartyLogin;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.AccountManagerComponent;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号管理
 */
public class AccountManagerActivity extends SwipeBackActivity {

    private AccountManagerComponent.AccountManagerView accountView;
    private ThirdPartyLogin.UmengLoginView resultHandler;//第三方登录


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);

        // setContentView runs first, so the decor view passed here already holds the account
        // layout.
        accountView = new AccountManagerComponent.AccountManagerView(new ActivityHost(this), getWindow().getDecorView());
        accountView.getPresenter().setHasOptionsMenu(true);

        if (resultHandler == null) {
            resultHandler = new ThirdPartyLogin.UmengLoginPresenter(this);
        }

        // One login object serves as the presenter's listener and is also the target that
        // onActivityResult forwards to.
        accountView.getPresenter().setListener(resultHandler);

        EventBusHelper.register(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        switch (event.getType()){
            // Only BIND_CHANGE is handled; any other push type falls through the switch and is
            // ignored.
            case BIND_CHANGE:
                accountView.getPresenter().setHasOptionsMenu(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a plain Intent with no extras; the screen reads nothing from its Intent.
     */
    public static class AccountManagerIntentBuilder extends BaseActivity.IntentLauncher{

        public AccountManagerIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, AccountManagerActivity.class);
            return intent;
        }
    }
}
