/*
 * Shows the user's saved-thread list and delegates the list itself to ThreadCollectListComponent's
 * view presenter, which is bound to the window's decor view. The activity registers for EventBus
 * events in onCreate and unregisters in onDestroy, and a collect-count or thread-change event
 * refreshes the list.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.zentania.android.component.ThreadCollectListComponent;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectActivity extends SwipeBackActivity<ThreadCollectListComponent.ThreadCollectListView> implements ParamKeys {
    public static final String TITLE = "我的收藏";

    /**
     * Builds the explicit intent that opens this screen, with no extras.
     */
    public static class IntentBuilder extends IntentLauncher {
        public IntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            return new Intent(context, MyCollectActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect_list);
        EventBusHelper.register(this);
        // Runs after setContentView because the presenter binds to the decor view, which must
        // already hold the layout.
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();

        presenter = new ThreadCollectListComponent.ThreadCollectListView(mvpContext, getWindow().getDecorView());
        presenter.setHeaderEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs the refresh on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CenterHomeEvent event) {
        if (event.getType() == CenterHomeEvent.TYPE_ASYNC_CENTER_COLLECT_COUNT
                || event.getType() == CenterHomeEvent.THREAD_NOTIFY_CHANGE) {
            presenter.getPresenter().refresh();
        }
    }

}
