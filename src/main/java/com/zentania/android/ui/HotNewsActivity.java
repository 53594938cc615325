/*
 * Shows the hot news tab screen and reloads it when label data changes. The reload happens at once
 * if the activity is in the foreground; otherwise refreshOnResume defers it to the next onResume.
 * Hot news events go straight to the presenter. A guide is offered once the layout is set, since
 * it anchors to a view found in that layout.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.util.GuideHelper;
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
 * 热点资讯
 */
public class HotNewsActivity extends SwipeBackActivity {

    public static final String TITLE = "热点内页";

    private HotNewsComponents.HotNewsTabView hotNewsView;
    /**
     * True between onResume and onPause; used to choose between reloading now and deferring.
     */
    protected boolean inForeground;
    /**
     * Pending reload flag. One reload covers any number of label changes that came while paused.
     */
    protected boolean refreshOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_news);
        hotNewsView = new HotNewsComponents.HotNewsTabViewImpl(new ActivityHost(this), getWindow().getDecorView());
        hotNewsView.getPresenter().setHasOptionsMenu(true);
        // Registered after hotNewsView is assigned, so a delivered event finds the view set.
        EventBusHelper.register(this);
        //guide
        GuideHelper.showGuideIfNew(this, GuideHelper.GUIDE_LABELS[1], findViewById(R.id.image), "HotNewsActivity");
    }


    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
        MobclickAgent.onResume(this);
        // Runs after the analytics resume call. The flag is cleared before reloading so the reload
        // fires once.
        if (refreshOnResume){
            refreshOnResume =false;
            Logger.warn(" HotNewsActivity ======>   onResume  refresh  ");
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
                // Example: a change while paused only sets the flag. A change while visible
                // reloads now and drops any earlier pending reload.
                if (inForeground){
                    hotNewsView.getPresenter().setHasOptionsMenu(true);
                    refreshOnResume = false;
                }else{
                    refreshOnResume =true;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotNewsEvent event) {
        // Passed through without filtering.
        hotNewsView.getPresenter().onEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * No extras; the screen takes nothing from its Intent.
     */
    public static class HotNewsIntentBuilder extends BaseActivity.IntentLauncher {

        public HotNewsIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, HotNewsActivity.class);
            return intent;
        }
    }
}
