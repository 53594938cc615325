/*
 * Lists the user's saved thread drafts in a pull-to-refresh list. Tapping a draft reopens it in
 * the thread editor, swiping deletes one draft, and the title's right button clears them after a
 * confirmation. Every path that changes or may change the list goes through loadDrafts, which
 * reads the drafts from the shared draft database on a background task and refills the adapter on
 * the main thread. A delete or a confirmed clear sets draftsChanged, and only then does onDestroy
 * post one event asking the personal center to refresh its draft count.
 */
package com.weltario.bang.app;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.adapter.SwipeDeleteAdapter;
import com.weltario.bang.adapter.ThreadDraftAdapter;
import com.weltario.bang.model.ThreadDraft;
import com.weltario.bang.mycenter.model.CenterHomeEvent;
import com.weltario.bang.thread.CreateThreadActivity;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.DraftDatabase;
import com.weltario.bang.util.ThreadPublisher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThreadDraftActivity extends SwipeBackActivity {

    private DraftDatabase draftManager;
    private PullToRefreshListView draftList;
    private ThreadDraftAdapter draftAdapter;

    /**
     * Set by a swipe delete or a confirmed clear and read once in onDestroy, so the count refresh
     * is posted at most once however many drafts were removed.
     */
    private boolean draftsChanged = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_draft);
        initTitle();
        setupList();
        trackScreen("个人中心_我的草稿");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (draftsChanged) {
            EventBus.getDefault().post(new CenterHomeEvent(CenterHomeEvent.TYPE_ASYNC_CENTER_DRAFT_COUNT));
        }
    }

    /**
     * Builds the adapter chain: the drafts adapter sits inside the swipe-to-delete wrapper, which
     * sits inside the swing-in animation wrapper. The first load starts at the end.
     */
    private void setupList() {
        draftManager = BangApplication.getInstance().getDraftDatabase();
        draftList = (PullToRefreshListView) findViewById(android.R.id.list);
        draftList.setShowIndicator(false);
        // Only pulling from the top is enabled, so the pull-up callback below is not reached and
        // stays empty.
        draftList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        draftAdapter = new ThreadDraftAdapter(this);

        draftList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDrafts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        draftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // 列表带有下拉刷新头部，位置需减一
                ThreadDraft draft = (ThreadDraft) draftAdapter.getItem(position - 1);
                (new CreateThreadActivity.IntentBuilder(ThreadDraftActivity.this, 0L, null)).setDraft(draft).start();

            }
        });

        SwipeDeleteAdapter adapter = new SwipeDeleteAdapter(this, this.draftAdapter, new SwipeDeleteAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The draft is removed by its id before the reload, so the fresh query reflects
                // the deletion.
                draftManager.deleteDraft(((ThreadDraft) draftAdapter.getItem(position)).id);
                draftAdapter.clear();
                loadDrafts();
                draftsChanged = true;
            }
        });

        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        // The animation adapter is given the inner ListView, not the pull-to-refresh wrapper,
        // because that is the view whose rows it animates.
        animationAdapter.setAbsListView(draftList.getRefreshableView());
        draftList.setAdapter(animationAdapter);

        loadDrafts();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.center_draft, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightText("清空");
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));

        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(View v) {
                confirmClearDrafts();
            }
        });
    }

    /**
     * Each call starts a new task, and loadInBackground ignores the string argument.
     */
    protected void loadDrafts() {
        new DraftLoadTask().execute("");
    }

    private void confirmClearDrafts() {
        DialogUtils.showTwoButtonDialog(this, null, getString(R.string.confirm_clear_draft),
                getString(R.string.confirm), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        // Only a positive answer deletes anything; cancelling leaves the list and
                        // the draftsChanged flag untouched.
                        if (which == DialogAction.POSITIVE) {
                            draftManager.deleteTypeOneDrafts();
                            loadDrafts();
                            draftsChanged = true;
                        }
                    }
                });
    }

    private class DraftLoadTask extends AsyncTask<String, Void, List<ThreadDraft>> {

        /**
         * Runs on the background thread through doInBackground, and its result goes straight to
         * onPostExecute on the main thread.
         */
        protected List<ThreadDraft> loadInBackground(String... params) {
            return draftManager.getTypeOneDrafts();
        }

        protected void onDraftsLoaded(List<ThreadDraft> drafts) {
            super.onPostExecute(drafts);
            // The adapter is cleared first so that a reload replaces the rows rather than
            // appending to them; an empty result leaves it empty and shows the placeholder.
            draftAdapter.clear();
            if (drafts.size() > 0) {
                draftAdapter.addAll(drafts);
            } else {
                showEmptyView();
            }
            // Called in both branches so that the pull-to-refresh header is dismissed after every
            // load.
            draftList.onRefreshComplete();
        }

        @Override
        protected List<ThreadDraft> doInBackground(String... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(List<ThreadDraft> threadDrafts) {
            onDraftsLoaded(threadDrafts);
        }
    }

    private void showEmptyView() {
        // The Handler is created on the thread that runs onPostExecute, which is the main thread,
        // and it shows the empty placeholder 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            }
        }, 300);
    }

    @Subscribe
    public void onEvent(ThreadPublisher.ThreadDraftStateEvent event) {
        // Only a positive state triggers a reload; zero or negative states are ignored.
        if(event.state > 0){
            loadDrafts();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The base screen keeps this registered from create to destroy (a repeated register is a
        // no-op), so draft events that arrive while the screen is hidden still reload the list.
        EventBusHelper.register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
