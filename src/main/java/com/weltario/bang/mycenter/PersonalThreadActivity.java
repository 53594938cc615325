/*
 * Shows a paged list of the threads a user has posted, with the uid taken from the "uid" intent
 * extra. initView sets the list to pull from the end only and loads the first page at offset 0;
 * each later pull sets offset to the adapter's row count and loads the next page. The loading flag
 * refuses a new pull while a request or its delayed finish is pending, and tapping a row opens
 * that thread.
 */
package com.weltario.bang.mycenter;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.mycenter.adapter.PersonalThreadDetailAdapter;
import com.weltario.bang.mycenter.model.UserThreadListResult;
import com.weltario.bang.thread.ThreadActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;

public class PersonalThreadActivity extends SwipeBackActivity implements ParamKeys {

    private ThreadListHolder holder;
    private Activity activity;
    private String userId;
    private PersonalThreadDetailAdapter adapter;
    /**
     * Row index the next request starts from; 0 means the first page, which replaces the list.
     */
    private int offset = 0;

    /**
     * Set when a request starts and reset by finishRefresh's delayed task, not by the response
     * handler itself.
     */
    private boolean loading = false;

    public static void start(Context context, String uid) {
        Intent intent = createIntent(context, uid);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(Context context, String uid) {
        Intent intent = new Intent(context, PersonalThreadActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_list);
        activity = this;
        holder = new ThreadListHolder(activity);

        initTitle();
        initView();
        setupListeners();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.personal_home_thread_title, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    private void initView() {
        userId = getIntent().getStringExtra("uid");
        holder.listView.setShowIndicator(false);
        // Only pulling at the end of the list starts a load, so the list can fetch more pages but
        // has no pull-down reload.
        holder.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new PersonalThreadDetailAdapter(activity);

        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(holder.listView.getRefreshableView());
        holder.listView.setAdapter(animationAdapter);

        loadThreads(true);
    }

    private void setupListeners() {
        holder.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (!loading) {
                    // With 20 rows shown, offset becomes 20 and the next request starts after
                    // them.
                    offset = adapter.getCount();
                    loadThreads(true);
                }
            }
        });

        // On a tap, the click position minus one is used as the adapter index, and that row's tid
        // is parsed as a long to open the thread screen.
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //noinspection ConstantConditions
                UserThreadListResult.ThreadListItem item = (UserThreadListResult.ThreadListItem) adapter.getItem(position - 1);
                String tid = item.tid;
                new ThreadActivity.ThreadIntentBuilder(activity, Long.parseLong(tid)).start();
            }
        });
    }

    /**
     * Rejects an empty uid, or one made only of non-digit characters such as "abc", with a toast
     * and sends no request. Otherwise it requests the uid's threads from the current offset;
     * showDialog is passed on to RestClient.getRestful.
     */
    private void loadThreads(boolean showDialog) {
        if (TextUtils.isEmpty(userId) || userId.matches("\\D+")) {
            Toast.makeText(activity, R.string.info_my_data_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        getPresenter().showLoading();
        loading = true;
        RestClient.getRestful(ApiUrls.userThreadsUrl(Long.parseLong(userId), offset), new ResponseCallback<UserThreadListResult>() {
            @Override
            public void onSuccess(int statusCode, UserThreadListResult result) {
                if (result != null && result.errorCode == 0 && result.pThreadList != null) {
                    if (offset == 0) {
                        // The first page replaces the list: the adapter is emptied and addAll below
                        // fills it.
                        adapter.clear();
                    }
                    // An empty page shows the no-threads message when offset is 0 and the
                    // no-more-threads message otherwise; only the first case also shows the empty
                    // view.
                    if (result.pThreadList.list.size() == 0) {
                        int message = (offset == 0) ? R.string.has_none_threads :
                                R.string.has_no_more_threads;
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        finishRefresh(false);
                        if (offset == 0) {
                            showEmptyView();
                        }
                    } else {
                        adapter.addAll(result.pThreadList.list);
                        finishRefresh(false);
                        getPresenter().hideLoading();
                    }
                } else {
                    // A null result, a non-zero errorCode or a missing thread list only ends the
                    // refresh.
                    finishRefresh(false);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                finishRefresh(false);
                getPresenter().hideLoading();
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
            }
        }, showDialog, activity);
    }

    /**
     * After 200 ms it stops the pull spinner, sets loading to the given value and hides the
     * loading state. Every call in this class passes false, so new pulls are refused until this
     * task has run.
     */
    public void finishRefresh(final boolean isLoading) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.listView.onRefreshComplete();
                loading = isLoading;
                getPresenter().hideLoading();
            }
        }, 200);
    }

    /**
     * Shows the presenter's empty state after 300 ms; when posted together with finishRefresh, it
     * runs after finishRefresh's 200 ms task.
     */
    public void showEmptyView() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
            }
        }, 300);
    }

    /**
     * Finds the pull-to-refresh list by android.R.id.list, so it must be built after
     * setContentView.
     */
    public static class ThreadListHolder {
        public PullToRefreshListView listView;


        public ThreadListHolder(Activity activity) {
            listView = (PullToRefreshListView) activity.findViewById(android.R.id.list);
        }
    }

}
