package com.weltario.bang.app;

import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.component.SplashComponent;
import com.weltario.bang.util.AppPreferences;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;

/**
 * 启动页: hosts the splash view-presenter pair, which shows the logo, the advertisement or the
 * first-install guide and then routes to login, profile completion or the main screen.
 */
public class SplashActivity extends BaseActivity<SplashComponent.SplashView> {

    private SplashComponent.SplashViewHolder splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashView = new SplashComponent.SplashViewHolder(new ActivityHost(this), getWindow().getDecorView());
        presenter = splashView;
        splashView.getPresenter().start2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashView.initTitleBar();
    }

    /**
     * Called by the last guide page: the guide counts as seen, then login starts the way the
     * guide's own fling does.
     */
    public void startLoginActivity() {
        AppPreferences.getInstance(this).setInstallGuidePending(false);
        splashView.getPresenter().enterLogin();
    }
}
