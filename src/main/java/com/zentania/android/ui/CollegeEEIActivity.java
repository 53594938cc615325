/*
 * Shows the exam news screen through the college news view and keeps it current with EventBus. A
 * label data change reloads the view at once while the activity is in the foreground; otherwise it
 * sets refreshOnResume so that onResume reloads it later. Hot news events go straight to the
 * presenter. Every reload, including the first load in onCreate, is setHasOptionsMenu(true) on the
 * presenter.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.CollegeEEIComponent;
import com.zentania.android.component.HotNewsComponents;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.model.HotNewsEvent;
import com.zentania.android.mvp.ActivityHost;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 高考资讯
 */
public class CollegeEEIActivity extends SwipeBackActivity {

    public static final String TITLE = "高考资讯";

    private HotNewsComponents.HotNewsTabView hotNewsView;
    /**
     * Set in onResume and cleared in onPause. It decides whether a label change reloads now or
     * later.
     */
    protected boolean inForeground;
    /**
     * Marks a deferred reload: set by a label change while paused, then cleared and acted on in
     * the next onResume.
     */
    protected boolean refreshOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);
        hotNewsView = new CollegeEEIComponent.CollegeEEIHotNewsView(new ActivityHost(this), getWindow().getDecorView());
        hotNewsView.getPresenter().setHasOptionsMenu(true);
        EventBusHelper.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        MobclickAgent.onResume(this);
        // Example: three label changes arrive while paused, and each sets the flag to true. On
        // return the flag is cleared, a warning is logged and the view reloads once.
        if (refreshOnResume){
            refreshOnResume =false;
            Logger.warn(" CollegeEEIActivity ======>   onResume  refresh  ");
            hotNewsView.getPresenter().setHasOptionsMenu(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        inForeground = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        switch (event.getType()){
            case LABEL_DATA_CHANGE_EVENT:
                if (inForeground){
                    hotNewsView.getPresenter().setHasOptionsMenu(true);
                    // The view has just reloaded, so any reload queued earlier is dropped.
                    refreshOnResume = false;
                }else{
                    refreshOnResume =true;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotNewsEvent event) {
        hotNewsView.getPresenter().onEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public static class CollegeEEIIntentBuilder extends BaseActivity.IntentLauncher {
        /**
         * Stays 0 when the one-argument constructor is used; createIntent still writes it.
         */
        public int collegeId;

        public CollegeEEIIntentBuilder(Context context) {
            super(context);
        }

        public CollegeEEIIntentBuilder(Context context, int collegeId) {
            super(context);
            this.collegeId = collegeId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, CollegeEEIActivity.class);
            intent.putExtra("id", collegeId);
            return intent;
        }

        public static CollegeEEIIntentBuilder fromIntent(Context context, Intent intent) {
            // Returns null only for a null Intent; a missing id extra reads as 0.
            return intent != null ? new CollegeEEIIntentBuilder(context
                    ,intent.getIntExtra("id", 0)) : null;
        }
    }
}
