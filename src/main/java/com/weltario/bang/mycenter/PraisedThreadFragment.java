/*
 * Lists the threads the given user has praised, paged from the praised-threads endpoint with
 * listType 1, and opens a thread on tap. initViews builds a list that only loads on pull-up, wraps
 * its adapter in a swing-in animation adapter and makes the first request. loadPraisedThreads
 * fetches pageSize rows from offset and appends them, or shows an empty or failure message. While
 * its view exists the fragment listens on the event bus. On the signed-in user's own page, praise
 * events on first-floor posts add or remove rows in place. offset follows the adapter's row count,
 * and loading blocks overlapping pulls until onFinish.
 */
package com.weltario.bang.mycenter;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadListAdapter;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Thread;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.thread.bean.ThreadPost;
import com.weltario.bang.thread.bean.ThreadPostResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.event.EventBusHelper;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseFragment;
import com.daldaza.http.ResponseCallback;
import com.daldaza.RestClient;

import org.greenrobot.eventbus.Subscribe;

/**
 * 个人中心，赞过的主题列表
 */
public class PraisedThreadFragment extends BaseFragment implements ParamKeys {
    
    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ThreadListAdapter adapter;
    private int offset = 0;
    private int pageSize = 20;
    private String uid;
    /**
     * Passed as the list-type argument of praisedThreadsUrl. The reply fragment calls the same URL
     * with 2.
     */
    private int listType = 1;
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myfollow_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uid = getArguments().getString("uid");
        initViews();
        // Registered after initViews, so the adapter and views exist before any praise event
        // arrives. onDestroyView removes the registration.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroyView() {
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    private void initViews() {
        listView = (PullToRefreshListView) getView().findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        // Pull-up is the only refresh, so each pull asks for the page after the rows held, and
        // offset is never reset to 0.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        emptyLayout = (LinearLayout) getView().findViewById(R.id.empty_layout);
        emptyText = (TextView) getView().findViewById(R.id.empty_holder_text);

        adapter = new ThreadListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps list position 1 to adapter row 0, and that row's item id is
                // used as the thread id.
                new ThreadActivity.ThreadIntentBuilder(getActivity(), adapter.getItemId(position - 1)).launch();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    loadPraisedThreads(true);
                }
            }
        });
        SwingBottomInAnimationAdapter animationAdapter =
                new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animationAdapter);
        loadPraisedThreads(true);
    }

    private void loadPraisedThreads(boolean readcache) {
        this.getPresenter().showLoading();
        loading = true;
        // uid must be a decimal long, or Long.parseLong throws before the request is made.
        RestClient.getRestful(ApiUrls.praisedThreadsUrl(Long.parseLong(uid), listType, offset,
                pageSize), new ResponseCallback<ThreadResult>() {
            @Override
            public void onSuccess(int statusCode, ThreadResult result) {
                // A null body or a non-zero errorCode shows the failure text and hides the list.
                if (result != null && result.errorCode == 0) {
                    if (offset == 0) {
                        adapter.clear();
                    }
                    // An empty first page shows the no-praised text. A later empty page only shows
                    // a toast and leaves offset unchanged.
                    if (result.result.list.size() == 0) {
                        if (offset == 0) {
                            showState("empty");
                        } else {
                            Toast.makeText(getActivity(), R.string.has_no_more_threads,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        adapter.addThreads(result.result.list);
                        // offset follows the rows actually held, so a short page of 8 after 20
                        // rows gives 28.
                        offset = adapter.getCount();
                    }
                } else {
                    showState("fail");
                }
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                super.onFailure(throwable, errorMsg);
                showState("fail");
            }

            @Override
            public void onFinish() {
                getPresenter().hideLoading();
                listView.onRefreshComplete();
                // This is the only place loading is cleared, so further pulls are ignored until
                // this callback runs.
                loading = false;
            }
        }, readcache, getActivity());
    }

    /**
     * Both states hide the list. Any string other than "empty" shows the failure text.
     */
    private void showState(String state) {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if (state.equals("empty")) {
            emptyText.setText(R.string.empty_no_praised_thread);
        } else {
            emptyText.setText(R.string.empty_fail_praised_thread);
        }
    }

    private void applyPraiseUpdate(Bundle bundle) {
        // Thread info and post are read from the event bundle under their classes' simple names.
        ThreadPostResult.ThreadInfo threadInfo =
                (ThreadPostResult.ThreadInfo) bundle.getSerializable(ThreadPostResult.ThreadInfo.class.getSimpleName());
        ThreadPost threadPost =
                (ThreadPost) bundle.getSerializable(ThreadPost.class.getSimpleName());
        // 只处理主楼的点赞变化
        if (threadPost.floor == 1) {
            // When ifpraise is 1, the new praise is added as the top row. Otherwise the matching
            // row is removed.
            if (threadPost.ifpraise == 1) {
                Thread thread = Thread.serializeFromOther(threadInfo, threadPost);
                // Brings the list back from the empty state before the first row is inserted.
                if (adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                adapter.insertThread(0, thread);
            } else {
                // Rows are matched by the post's postId, even though this list holds first-floor
                // posts.
                adapter.removeThreadById(threadPost.postId);
                if (adapter.getCount() == 0) {
                    showState("empty");
                }
            }
            // Keeps paging in line with the rows held. Removing one of 20 rows makes offset 19.
            offset = adapter.getCount();
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        if (event.getType() == PushEvent.EventType.PRAISE_EVENT) {
            // Only the signed-in user's own page reacts. Other users' pages ignore these events.
            if (uid.equals(BangApplication.getInstance().getCurrentUser().uid)) {
                applyPraiseUpdate(event.getBundle());
            }
        }
    }
}
