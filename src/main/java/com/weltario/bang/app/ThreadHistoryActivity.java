/*
 * Hosts the thread history screen. The layout is inflated first, then initContext attaches a
 * ThreadHistoryComponent view presenter to the window's decor view and marks it active.
 * ThreadHistoryIntentBuilder opens this activity without any extras.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.zentania.android.thread.ThreadHistoryComponent;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class ThreadHistoryActivity extends SwipeBackActivity<ThreadHistoryComponent.ThreadHistoryViewContract> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_history);
        // Must follow setContentView, because the presenter is built on the decor view that holds
        // the inflated layout.
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ThreadHistoryComponent.ThreadHistoryView(mvpContext, getWindow().getDecorView());
        presenter.setActive(true);

    }

    public static final class ThreadHistoryIntentBuilder extends BaseActivity.IntentLauncher {

        public ThreadHistoryIntentBuilder(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ThreadHistoryActivity.class);
            return intent;
        }
    }
}
