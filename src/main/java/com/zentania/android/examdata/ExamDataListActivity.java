/*
 * Hosts the exam data list screen, which the router reaches at paper_list with a string type
 * parameter. onCreate sets the layout and then builds an ExamDataListView over the window's decor
 * view. The page title and the launch intent go to its presenter before the first load. PushEvent
 * and MainEvent from EventBus are handled on the main thread and forwarded to that presenter.
 */
package com.zentania.android.examdata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.event.PushEvent;
import com.github.mzule.activityrouter.annotation.Router;
import com.zentania.android.event.MainEvent;
import com.daldaza.SwipeBackActivity;
import com.daldaza.BaseActivity.IntentLauncher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 试题资料列表页面
 */
@Router(value = "paper_list", stringParams = "type")
public class ExamDataListActivity extends SwipeBackActivity<ExamDataFilterView> {

    public static final String TITLE = "试题资料";

    public static final String CONTENT_KEY = "content";

    /**
     * Builds the intent for this screen, carrying type under the same "type" key the router
     * declares.
     */
    public static class ListIntentBuilder extends IntentLauncher {
        protected String type;

        public ListIntentBuilder(Context context, String type) {
            super(context);
            this.type = type;
        }

        @Override
        public Intent createIntent() {
            Intent intent = new Intent(context, ExamDataListActivity.class);
            intent.putExtra("type", type);
            return intent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_data_list);
        initContext();
    }

    @Override
    protected void initContext() {
        super.initContext();
        presenter = new ExamDataListView(mvpContext, getWindow().getDecorView());
        // The title and intent are passed only when the view created a presenter, but
        // loadData(true) runs either way; with refresh true it shows the refresh header instead of
        // calling the presenter directly.
        if (presenter.getPresenter() != null) {
            presenter.getPresenter().setPageTitle(TITLE);
            presenter.getPresenter().launchIntent(getIntent());
        }
        presenter.loadData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushEvent event) {
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().onPushEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainEvent event) {
        if (presenter != null && presenter.getPresenter() != null) {
            presenter.getPresenter().postData(event);
        }
    }
}
