/*
 * Screen that shows a thread through a DynamicView and ThreadPresenter pair. onCreate sets the
 * layout, initContext builds the view on the window's decor view and binds a presenter to it, and
 * the presenter then restores any saved state. The nested builder packs a ParamThread under the
 * "data" extra and can rebuild itself from an incoming Intent.
 */
package com.zentania.android.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.zentania.android.dynamic.DynamicView;
import com.zentania.android.dynamic.DynamicViewContract;
import com.zentania.android.thread.mvp.ThreadPresenter;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

@Deprecated
public class ThreadActivity extends SwipeBackActivity<DynamicViewContract> {

    protected ThreadActivityIntentBuilder builder;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // initContext creates the view and its presenter, so it has to run before the
        // presenter restores state below.
        initContext();
        presenter.getPresenter().onRestoreState(savedInstanceState);
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The view is built first because ThreadPresenter takes it as a constructor argument; the
        // view then holds that presenter through setPresenter.
        presenter = new DynamicView(mvpContext, getWindow().getDecorView());
        presenter.setPresenter(new ThreadPresenter(mvpContext, presenter));
    }

    public static class ThreadActivityIntentBuilder extends BaseActivity.IntentLauncher {

        public ParamThread param;

        public ThreadActivityIntentBuilder(Context context, long threadId) {
            super(context);
            param = new ParamThread(threadId);
        }

        public ThreadActivityIntentBuilder(Context context, ParamThread param) {
            super(context);
            this.param = param;
        }

        @Override
        public Intent createIntent() {
            // The "data" key must match the key that fromIntent reads back.
            Intent intent = new Intent(context, ThreadActivity.class);
            intent.putExtra("data", param);
            return intent;
        }

        /**
         * Returns null for a null Intent; an Intent without the "data" extra still yields a
         * builder, but its param is null.
         */
        public static ThreadActivityIntentBuilder fromIntent(Context context,
                Intent intent) {
            if (intent != null) {
                return new ThreadActivityIntentBuilder(context,
                        (ParamThread) intent
                                .getParcelableExtra("data"));
            } else {
                return null;
            }
        }
    }
}
