/*
 * Shows the user's course list: onCreate registers on EventBus, builds the course list view and
 * starts loading it, and onDestroy unregisters.
 */
package com.zentania.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.zentania.android.component.MyCourseListComponent;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCourseListActivity extends SwipeBackActivity<MyCourseListComponent.CourseListViewContract> implements ParamKeys {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse_list);
        EventBusHelper.register(this);
        // Runs after setContentView, so the view is bound to this layout's decor view.
        initContext();;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent pushEvent) {
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new MyCourseListComponent.CourseListView(mvpContext,getWindow().getDecorView());
        // Loading starts right away; no arguments are taken from the Intent.
        presenter.setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }



    /**
     * Builds an Intent with no extras.
     */
    public static class MyCourseListIntentBuilder extends BaseActivity.IntentLauncher{

        public MyCourseListIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            return new Intent(context, MyCourseListActivity.class);
        }
    }
}
