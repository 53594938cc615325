/*
 * Shows the page for one forum, whose id must arrive as a positive "fid" extra in the launching
 * intent; without it the activity finishes before any setup. Setup builds a ForumPageView over the
 * window's decor view and asks its presenter to open the forum, load history and refresh.
 * Event-bus handlers then drive that presenter for the rest of the activity's life, and on destroy
 * a history entry for the forum is recorded. IntentBuilder produces the intents this activity
 * reads.
 */
package com.weltario.bang.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.R;
import com.weltario.bang.bbs.forummvp.ForumPageView;
import com.weltario.bang.bbs.model.BBSBangEvent;
import com.weltario.bang.bbs.model.BangHistoryList;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.util.ThreadPublisher;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.BaseActivity;
import com.daldaza.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForumActivity extends SwipeBackActivity<ForumPageView> {
    private long forumId;
    private BangHistoryList.BangHistory bangHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        // finishes the activity when no forum id was passed
        if (!readForumId()) {
            return;
        }

        initTitle();
        initContext();
        restoreState(savedInstanceState);
        // Registration follows initContext, so every handler below finds a non-null presenter.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        // bangHistory stays null when the activity finished early for a missing id, so nothing is
        // recorded then.
        if (bangHistory != null && bangHistory.id > 0) {
            BangHistoryStore.recordHistory(app, bangHistory, gson);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setBackgroundResource(R.color.app_frame_color);
    }

    @Override
    protected void initContext() {
        super.initContext();
        // The presenter has to exist before the calls below and before any event handler runs.
        presenter = new ForumPageView(mvpContext, getWindow().getDecorView());

        presenter.getPresenter().openThread(forumId);
        presenter.getPresenter().refreshHistory();
        presenter.getPresenter().refresh();

        bangHistory = new BangHistoryList.BangHistory();
        // forumId is already known to be positive here, because readForumId returned true.
        bangHistory.id = forumId;
    }

    private boolean readForumId(){
        Intent data = getIntent();
        if(data != null){
            // A missing extra reads as 0; with no intent at all the field keeps its default 0, so
            // both cases fail the check below.
            forumId = data.getLongExtra("fid", 0);
        }
        // Zero and negative ids are both rejected, e.g. "fid" = -5 finishes the activity and
        // returns false.
        if (forumId <= 0) {
            finish();
            return false;
        }
        return true;
    }

    public static class IntentBuilder extends BaseActivity.IntentLauncher{
        private long forumId;
        private boolean isLink = false;
        private int skip = 0;
        private boolean newTask = false;

        public IntentBuilder(Context context, long fid){
            super(context);
            forumId = fid;
        }

        @Override
        public Intent createIntent() {
            Intent data = new Intent(context, ForumActivity.class);
            if(newTask){
                // setFlags replaces any existing flags; NEW_TASK lets a non-activity context start
                // this activity.
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // The key must match the one readForumId reads back.
            data.putExtra("fid", forumId);
            data.putExtra("is_link", isLink);
            data.putExtra("skip", skip);
            return data;
        }

        public IntentBuilder setIsLink(boolean param) {
            this.isLink = param;
            return this;
        }

        public IntentBuilder setSkip(int param) {
            this.skip = param;
            return this;
        }

        public IntentBuilder setNewTask(boolean newTask) {
            this.newTask = newTask;
            return this;
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        // Push types other than these two are ignored.
        switch (event.getType()) {
            case PRAISE_EVENT : {
                Bundle bundle = event.getBundle();
                ThreadPost post = (ThreadPost) bundle.getSerializable(ThreadPost.class.getSimpleName());
                // A null post, or any post whose floor is not 1, is not passed on.
                if (post != null && post.floor == 1) {
                    presenter.getPresenter().postReply(post);
                }
                break;
            }

            case THREAD_HIT_RECORD_EVENT : {
                presenter.getPresenter().loadMore();
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(ThreadPublisher.RefreshForumThreadEvent event) {
        // Refresh events for other forums are ignored.
        if (event.forumId == forumId) {
            presenter.getPresenter().refresh();
        }
    }

    @Subscribe
    public void onEvent(BBSBangEvent branchEvent) {
        // The event's bundle "id" is compared with this forum's id, and a match marks the forum as
        // collected.
        if ((branchEvent.getType() == 65539) && branchEvent.getBundle() != null) {
            if (branchEvent.getBundle().getLong("id") == forumId) {
                presenter.updateCollectState(true);
            }
        }
    }
}
