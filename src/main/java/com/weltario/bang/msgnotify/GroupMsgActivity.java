/*
 * Shows group messages in a paged pull-to-refresh list, with long-press deletion of one message
 * and a title-bar action that deletes all of them. Both loading and deleting go through
 * MyMessageInteractor, run on an io scheduler and deliver results on the main thread. The loading
 * flag stops a pull from starting a second request while one is running. offset holds how many
 * rows the adapter has, so each next page starts after them, and it is kept in step after
 * deletions. An empty-state overlay is created on first need and shown whenever the list ends up
 * empty.
 */
package com.weltario.bang.msgnotify;

import rx.schedulers.Schedulers;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.interactor.MyMessageInteractor;
import com.weltario.bang.model.Result;
import com.weltario.bang.msgnotify.adapter.GroupMsgAdapter;
import com.weltario.bang.msgnotify.model.XmppGroupMsgManager;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.LoadingOverlay;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldaza.SwipeBackActivity;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class GroupMsgActivity extends SwipeBackActivity {
    private MyMessageInteractor.MyMessageApi noticeApi;
    private GroupMsgAdapter adapter;
    private PullToRefreshListView listView;
    private LoadingOverlay emptyHelper;

    /**
     * Set in onStart of a load and cleared in both onCompleted and onError; the refresh listeners
     * ignore pulls while it is set, but deletions do not check it.
     */
    private boolean loading;
    private int pageSize = 20;
    /**
     * Row count already shown, sent as the start position of the next page; reset to 0 for a
     * pull-down and recomputed from the adapter after every load.
     */
    private int offset = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        initTitle();
        noticeApi = new MyMessageInteractor.MyMessageImpl();

        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        // BOTH enables pull-down to reload the first page and pull-up to append the next, handled
        // by the OnRefreshListener2 below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new GroupMsgAdapter(this);
        listView.setAdapter(adapter);
        //长按删除
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is in the refreshable ListView's own numbering; it is passed unchanged
                // to deleteMessage, whose result handler subtracts one before removing the row
                // from the adapter.
                final XmppGroupMsgManager.XmppGroupMsgItem item =
                        (XmppGroupMsgManager.XmppGroupMsgItem) parent.getAdapter().getItem(position);
                DialogUtils.showConfirmDialog(GroupMsgActivity.this, "确认删除该消息？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            // message_id identifies the message for the server, while position is
                            // only used to drop the row locally once the server reports success.
                            deleteMessage(item.message_id, position);
                        }
                    }
                });

                return true;
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    // offset goes back to 0 so the request fetches the first page;
                    // loadMessages(true) then replaces the adapter contents instead of appending.
                    offset = 0;
                    loadMessages(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // offset is kept, so with 20 rows shown the request asks for the page starting at
                // 20 and the result is appended.
                if (!loading) { loadMessages(false); }
            }
        });

        loadMessages(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setRightTextRes(R.string.clear);
        appTitle.setTitleAndIcon(R.string.group_notice_title, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showConfirmDialog(GroupMsgActivity.this, getString(R.string.dialog_clear_group_notify),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    // A null id together with position -1 means delete all;
                                    // handleDeleteResult uses the -1 to choose clearing the
                                    // adapter over removing one row.
                                    deleteMessage(null, -1); //删除全部记录
                                }
                            }
                        });
            }
        });
    }

    /**
     * mid selects one message or, when null, all of them; position is -1 for delete-all, otherwise
     * the list position of the long-pressed row.
     */
    private void deleteMessage(String mid, final int position) {
        noticeApi.deleteGroupMessage2(mid).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onStart() {
                getPresenter().showLoading();
            }

            @Override
            public void onCompleted() {
                getPresenter().hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                getPresenter().hideLoading();

                showToast("删除失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onNext(Object o) {
                // The raw Subscriber hands onNext an Object, which is cast to Result here.
                handleDeleteResult((Result) o);
            }

            void handleDeleteResult(Result result) {
                // Only state 1 counts as success; a null result or any other state leaves the list
                // and offset unchanged and shows nothing.
                if (result != null && result.state == 1) {
                    if (position != -1) {
                        adapter.removeMessage(position - 1);
                        // Keeps offset equal to the row count: 20 rows with offset 20 become 19
                        // rows with offset 19.
                        offset -= 1;
                    } else {
                        adapter.clearMessages();
                        offset = 0;
                    }

                    if (adapter.getCount() == 0) {
                        showEmptyView();
                    }

                    // RESULT_OK is set after any successful delete, so the calling screen is told
                    // the messages changed.
                    setResult(RESULT_OK);
                }
            }
        });
    }

    /**
     * refresh true replaces the adapter contents with the page, false appends it; the page
     * requested is taken from the current offset.
     */
    private void loadMessages(final boolean refresh) {
        noticeApi.getGroupMessages(pageSize, offset).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                getPresenter().showLoading();

                loading = true;
            }

            @Override
            public void onCompleted() {
                getPresenter().hideLoading();
                listView.onRefreshComplete();
                // Recomputing offset from the adapter on both completion and error keeps it equal
                // to the rows shown, even when the page was empty or the request failed.
                offset = adapter.getCount();

                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                getPresenter().hideLoading();
                listView.onRefreshComplete();
                offset = adapter.getCount();

                loading = false;
            }

            @Override
            public void onNext(Object o) {
                handleMessages((XmppGroupMsgManager) o);
            }

            void handleMessages(XmppGroupMsgManager manager) {
                if (manager != null && manager.errcode == 0 && manager.res != null) {
                    // Posted on every response with errcode 0 and a body, including pages that
                    // bring no messages.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MINE_MSG_NUM_EVENT, false));//通知更新系统消息数量

                    if (manager.res.list.size() == 0) {
                        // offset still holds the value used for this request, so 0 means the first
                        // page came back empty and the empty view is shown; otherwise a no-more
                        // toast is shown and the rows stay.
                        if (offset == 0) {//第一页无消息
                            showEmptyView();
                        } else {
                            showToast(getString(R.string.has_no_more_notify), Toast.LENGTH_SHORT);
                        }
                    } else {
                        hideEmptyView();

                        // A refresh clears before setting, so rows from earlier pages do not
                        // remain after pulling down.
                        if (refresh) {
                            adapter.clearMessages();
                            adapter.setMessages(manager.res.list);
                        } else {
                            adapter.addMessages(manager.res.list);
                        }
                        offset = adapter.getCount();
                    }
                }
            }
        });
    }

    /**
     * The overlay is built over listView on first use and reused afterwards; hideEmptyView does
     * nothing until it exists.
     */
    private void showEmptyView() {
        if (emptyHelper == null) {
            emptyHelper = new LoadingOverlay(this, listView, true, null);
        }

        emptyHelper.showText(getString(R.string.empty_null), R.drawable.bang_bg_empty, 0);
    }

    private void hideEmptyView() {
        if (emptyHelper != null) {
            emptyHelper.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // When BangActivity.getInstance() returns null, a new BangActivity is started before this
        // screen finishes being destroyed.
        if (BangActivity.getInstance() == null) {
            startActivity(new Intent(GroupMsgActivity.this, BangActivity.class));
        }
        super.onDestroy();
    }
}
