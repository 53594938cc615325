/*
 * Runs the search screen over the user's saved threads. onCreate sets the layout, builds the view
 * and its presenter through initContext, and then registers for EventBus. A CenterHomeEvent of the
 * collect-count or thread-change type makes the presenter refresh, so results follow changes made
 * elsewhere. The launcher builds a plain intent that carries no arguments.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.zentania.android.component.ThreadCollectSearchComponent;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***我的收藏搜索页面*/
public class MyCollectSearchActivity extends SwipeBackActivity<ThreadCollectSearchComponent.ThreadCollectSearchView> implements ParamKeys {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_search);
        // initContext runs before registering, so presenter is already set when an event arrives;
        // the handler below relies on this and does no null check.
        initContext();
        EventBusHelper.register(this);
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ThreadCollectSearchComponent.ThreadCollectSearchView(mvpContext,getWindow().getDecorView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CenterHomeEvent centerHomeEvent) {
        if (centerHomeEvent.getType() == CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT ||
                centerHomeEvent.getType() == CenterHomeEvent.THREAD_NOTIFY_CHANGE){
            presenter.getPresenter().refresh();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so a destroyed activity receives
        // no more refresh events.
        EventBus.getDefault().unregister(this);
    }


    public static class MyCollectSearchIntentBuilder extends BaseActivity.IntentLauncher{

        public MyCollectSearchIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            // No extras are added, because the screen reads no arguments from its intent.
            return new Intent(context,MyCollectSearchActivity.class);
        }
    }


}
