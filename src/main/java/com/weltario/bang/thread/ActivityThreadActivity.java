/*
 * Opens a thread in an activity-style screen. onCreate reads the thread parameters from the
 * launching intent, and only when the thread id is positive does it build the presenter, refresh
 * the label data and set the title. The intent extras are copied into a
 * ThreadInteractor.ThreadUrlBuilder that is passed to
 * ActivityThreadContracts.ActivityThreadViewImpl. So parseIntent must run before createPresenter,
 * and createPresenter must run before initToolbar, which calls into the presenter. IntentBuilder
 * writes the same extra keys that parseIntent reads.
 */
package com.weltario.bang.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.weltario.bang.BangApplication;
import com.weltario.bang.LabelGroupManager;
import com.weltario.bang.R;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.thread.activity.ActivityThreadContracts;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class ActivityThreadActivity extends SwipeBackActivity {

    private long threadId;
    /**
     * Defaults to 1, which matches the fallback in parseIntent and the default in IntentBuilder.
     */
    private int sortType = 1;

    private boolean isLink = false;

    private boolean fromNotification;

    private LabelGroupManager toolbarController;

    ActivityThreadContracts.ActivityThreadViewImpl threadPresenter;

    private int skip;

    public boolean showRelatedThread = false;

    private int taskId;

    private String from;

    private long postId = 0;


    private ThreadInteractor.ThreadUrlBuilder interactorParams;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_activity_thread);
        // For a thread id of 0 or less, parseIntent has already called finish and returns false,
        // so the setup that needs interactorParams is skipped.
        if (parseIntent()) {
            createPresenter();
            initToolbar();
            initTitle();
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.activity_text, 0);
    }

    private void initToolbar() {
        toolbarController = BangApplication.getInstance().getLabelGroupManager();
        toolbarController.refreshData(true);
        // The presenter is marked user-visible unless the app's activity records flag this class.
        threadPresenter.getPresenter().setUserVisible(!BangApplication.getInstance().getActivityRecords().isClassFlagged(ActivityThreadActivity.class));
    }

    private void createPresenter() {
        threadPresenter = new ActivityThreadContracts.ActivityThreadViewImpl(this,
                getWindow().getDecorView(), interactorParams);
    }

    /**
     * Returns false only for a thread id of 0 or less. With a null intent the fields keep their
     * defaults and threadId stays 0, yet the method still builds the parameters and returns true.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            sortType = intent.getIntExtra("sort_type", 1);
            threadId = intent.getLongExtra("tid", 0);
            if (threadId <= 0) {
                finish();
                return false;
            }
            fromNotification = intent.getBooleanExtra("is_from_notification", false);
            taskId = intent.getIntExtra("task_id", 0);
            isLink = intent.getBooleanExtra("is_link", false);

            from = intent.getStringExtra("from");
            postId = intent.getLongExtra("pid", 0L);
            skip = intent.getIntExtra("skip", 0);

            showRelatedThread = intent.getBooleanExtra("is_show_related_thread", false);
        }
        // The builder starts from the thread id and then takes each parsed extra, so it reflects
        // the intent or the field defaults.
        interactorParams = new ThreadInteractor.ThreadUrlBuilder(threadId);
        interactorParams.skip = skip;
        interactorParams.recmd = showRelatedThread;
        interactorParams.type = sortType;
        interactorParams.pid = postId;
        interactorParams.taskId = taskId;
        interactorParams.from = from;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Half the screen width in pixels; for example, a display 1080 pixels wide gives 540.
        interactorParams.width = dm.widthPixels / 2;
        return true;
    }

    public static final class IntentBuilder extends BaseActivity.IntentLauncher {
        public long threadId;
        public long postId = 0;
        public boolean isLink = false;
        public boolean isFromNotification = false;
        public int sortType = 1;
        public int taskId = 0;

        public String from;

        public int skip = 0;

        /**
         * Defaults to true here, while parseIntent falls back to false when the extra is absent.
         * createIntent writes it into every intent it builds, so launches through this builder
         * show related threads unless the field is cleared.
         */
        public boolean showRelatedThread = true;

        public IntentBuilder(Context ctx, long threadId) {
            super(ctx);
            this.threadId = threadId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = null;
            // For a thread id of 0 or less no intent is built and null is returned, so callers
            // must handle null.
            if (threadId > 0) {
                intent = new Intent(context, ActivityThreadActivity.class);
                intent.putExtra("tid", threadId);
                intent.putExtra("sort_type", sortType);
                intent.putExtra("pid", postId);
                intent.putExtra("is_from_notification", isFromNotification);
                intent.putExtra("task_id", taskId);
                intent.putExtra("is_link", isLink);
                intent.putExtra("skip", skip);
                intent.putExtra("from", from);
                intent.putExtra("is_show_related_thread", showRelatedThread);
            }
            return intent;
        }
    }
}
