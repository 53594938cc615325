/*
 * Lists the replies (posts past the first floor) that the given user has praised, paged from the
 * praised-threads endpoint with listType 2, and opens the thread at the praised post on tap.
 * initViews sets up a list that only loads on pull-up and makes the first request.
 * loadPraisedPosts fetches pageSize rows at offset, rewrites attachment tags in their subjects and
 * appends them. While the view exists the fragment is registered on the event bus. On the
 * signed-in user's own page, praise events insert or remove rows directly and keep offset equal to
 * the row count.
 */
package com.weltario.bang.mycenter;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 个人中心，赞过的回复列表
 */
public class PraisedPostFragment extends BaseFragment implements ParamKeys {
    
    private PullToRefreshListView listView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private ThreadListAdapter adapter;
    private int offset = 0;
    private int pageSize = 20;
    private String uid;
    /**
     * Passed as the list-type argument of praisedThreadsUrl. The thread fragment calls the same
     * URL with 1.
     */
    private int listType = 2;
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
        // Registering after initViews means no event reaches applyPraiseUpdate before the adapter
        // and views exist. onDestroyView unregisters, so events stop once the view is gone.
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
        // Only pull-up is enabled, so every refresh loads the next page. No pull ever resets
        // offset to 0.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        emptyLayout = (LinearLayout) getView().findViewById(R.id.empty_layout);
        emptyText = (TextView) getView().findViewById(R.id.empty_holder_text);

        adapter = new ThreadListAdapter(getActivity());
        adapter.setCompact(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one so that list position 1 maps to adapter row 0. When no thread
                // comes back, the tap does nothing.
                Thread thread = adapter.getThread(position - 1);
                if (thread != null) {
                    // Passes postId so the thread screen opens at the praised reply rather than
                    // only at the thread.
                    new ThreadActivity.ThreadIntentBuilder(getActivity(), thread.id)
                            .setPostId(thread.postId).launch();
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    loadPraisedPosts(true);
                }
            }
        });
        SwingBottomInAnimationAdapter animationAdapter =
                new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animationAdapter);
        loadPraisedPosts(true);
    }

    private void loadPraisedPosts(boolean readcache) {
        this.getPresenter().showLoading();
        loading = true;
        // uid must parse as a long. Otherwise Long.parseLong throws NumberFormatException before
        // any request is sent.
        RestClient.getRestful(ApiUrls.praisedThreadsUrl(Long.parseLong(uid), listType, offset,
                pageSize), new ResponseCallback<ThreadResult>() {
            @Override
            public void onSuccess(int statusCode, ThreadResult result) {
                // A null body or a non-zero errorCode falls to the failure text, which also hides
                // the list.
                if (result != null && result.errorCode == 0) {
                    if (offset == 0) {
                        adapter.clear();
                    }
                    // An empty first page shows the no-praised text. An empty later page only
                    // shows a toast and leaves offset unchanged, so the next pull-up asks for the
                    // same position.
                    if (result.result.list.size() == 0) {
                        if (offset == 0) {
                            showState("empty");
                        } else {
                            Toast.makeText(getActivity(), R.string.has_no_more_threads,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // 将标题中的附件标签替换为占位文字
                        for (int i = 0; i < result.result.list.size(); i++) {
                            String content = result.result.list.get(i).subject;
                            if (!TextUtils.isEmpty(content)) {
                                // The subject in the result object is rewritten before it reaches
                                // the adapter. For example, "see [attach]123[/attach]" becomes
                                // "see [附件]". A tag whose inner text has characters outside \w,
                                // such as a space, is left as it is.
                                result.result.list.get(i).subject =
                                        content.replaceAll("\\[attach\\]\\w*\\[/attach\\]", "[附件]");
                            }
                        }
                        adapter.addThreads(result.result.list);
                        // offset becomes the number of rows held, for example 20 after one full
                        // page and 35 after a following page of 15.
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
                // loading is cleared only in this callback, so no new pull is accepted until it
                // has run.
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
            emptyText.setText(R.string.empty_no_praised_post);
        } else {
            emptyText.setText(R.string.empty_fail_praised_post);
        }
    }

    private void applyPraiseUpdate(Bundle bundle) {
        // The event bundle stores the thread info and the post under their classes' simple names.
        ThreadPostResult.ThreadInfo threadInfo =
                (ThreadPostResult.ThreadInfo) bundle.getSerializable(ThreadPostResult.ThreadInfo.class.getSimpleName());
        ThreadPost threadPost =
                (ThreadPost) bundle.getSerializable(ThreadPost.class.getSimpleName());
        // 只处理回复（非主楼）的点赞变化
        if (threadPost.floor > 1) {
            // When ifpraise is 1, the post is built into a Thread and added at the top. Otherwise
            // the row with its postId is removed.
            if (threadPost.ifpraise == 1) {
                Thread thread = Thread.serializeFromOther(threadInfo, threadPost);
                // When the list was empty, showState had hidden it, so the visibility is swapped
                // back before the first row is inserted.
                if (adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                adapter.insertThread(0, thread);
            } else {
                adapter.removeThreadById(threadPost.postId);
                if (adapter.getCount() == 0) {
                    showState("empty");
                }
            }
            // Keeps the next page request in line with the rows held. With 20 rows loaded, one new
            // praise makes offset 21, so the next page does not repeat a row.
            offset = adapter.getCount();
        }
    }

    @Subscribe
    public void onEvent(PushEvent event) {
        if (event.getType() == PushEvent.EventType.PRAISE_EVENT) {
            // Events change the list only when this page's uid equals the signed-in user's uid.
            // Pages of other users ignore them.
            if (uid.equals(BangApplication.getInstance().getCurrentUser().uid)) {
                applyPraiseUpdate(event.getBundle());
            }
        }
    }
}
