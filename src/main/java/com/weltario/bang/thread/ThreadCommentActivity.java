/*
 * Opens the discussion list of a thread. onCreate reads the thread parameters from the intent, and
 * only when the thread id is positive does it build a ThreadPostViews.ThreadListFragment on the
 * window's decor view. It then takes that fragment's list presenter, sets floor position 2,
 * reports visibility and sets the title. The extras become a ThreadInteractor.ThreadUrlBuilder, so
 * parseIntent must finish before createPresenter, and createPresenter must run before
 * initCommentView reads presenterHolder. IntentBuilder writes the same extra keys that parseIntent
 * reads.
 */
package com.weltario.bang.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.interactor.ThreadInteractor;
import com.weltario.bang.thread.activity.ThreadPostViews;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

public class ThreadCommentActivity extends SwipeBackActivity {

    private long threadId;
    /**
     * Defaults to 1, which matches the parseIntent fallback and the IntentBuilder default.
     */
    private int sortType = 1;

    private boolean isLink = false;

    private boolean fromNotification;

    /**
     * Holds the contract object; commentPresenter is the list presenter taken from it in
     * initCommentView.
     */
    private ThreadPostViews.ThreadListContract presenterHolder;
    private ThreadPostViews.ThreadListPresenter commentPresenter;

    private int skip;

    public boolean showRelatedThread = false;

    private int taskId;

    private String from;

    private long postId = 0;

    private ThreadInteractor.ThreadUrlBuilder interactorParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_comment);
        // For a thread id of 0 or less, parseIntent has already called finish, so the remaining
        // setup is skipped.
        if (parseIntent()) {
            createPresenter();
            initCommentView();
            initTitle();
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.activity_discuss_title, 0);
    }

    private void createPresenter() {
        presenterHolder = new ThreadPostViews.ThreadListFragment(this,
                getWindow().getDecorView(), interactorParams);
    }

    private void initCommentView() {
        // Needs presenterHolder, so this method only works after createPresenter.
        commentPresenter = presenterHolder.getData();
        commentPresenter.setFloorPosition(2);
        // The list loads (onVisibilityChanged) as shown when the app's activity records do not flag this class.
        commentPresenter.onVisibilityChanged(!BangApplication.getInstance().getActivityRecords().isClassFlagged(ThreadCommentActivity.class));
    }

    /**
     * Returns false only for a thread id of 0 or less. With a null intent the fields keep their
     * defaults and threadId stays 0, yet the parameters are still built and true is returned.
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
        // Every parsed extra, or its field default, is copied into the builder handed to the list
        // fragment.
        interactorParams = new ThreadInteractor.ThreadUrlBuilder(threadId);
        interactorParams.skip = skip;
        interactorParams.recmd = showRelatedThread;
        interactorParams.type = sortType;
        interactorParams.pid = postId;
        interactorParams.taskId = taskId;
        interactorParams.from = from;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Half the screen width in pixels; for example, a display 720 pixels wide gives 360.
        interactorParams.width = dm.widthPixels / 2;
        return true;
    }

    public static class IntentBuilder extends BaseActivity.IntentLauncher {
        public long threadId;
        public long postId = 0;
        public boolean isLink = false;
        public boolean isFromNotification = false;
        public int sortType = 1;
        public int taskId = 0;

        public String from;

        public int skip = 0;

        /**
         * Defaults to true, while parseIntent falls back to false when the extra is absent. Every
         * intent built here carries it, so these launches show related threads unless the field is
         * cleared.
         */
        public boolean showRelatedThread = true;

        public IntentBuilder(Context ctx, long threadId) {
            super(ctx);
            this.threadId = threadId;
        }

        @Override
        public Intent createIntent() {
            Intent intent = null;
            // No intent is built for a thread id of 0 or less, and createIntent then returns null,
            // which callers must check.
            if (threadId > 0) {
                intent = new Intent(context, ThreadCommentActivity.class);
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
