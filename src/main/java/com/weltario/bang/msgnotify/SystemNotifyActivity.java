/*
 * Shows a paged list of system notifications fetched from the server. Pull-down reloads the list
 * from the start and pull-up fetches the next page. loadNotifications builds the page URL from
 * offset and pageSize. Its callback either replaces the rows (offset 0) or appends them to
 * NotifyListAdapter, then sets offset to the adapter's row count so the next pull-up skips what is
 * already shown. isLoading is set before each request and cleared in both callbacks, and it keeps
 * the refresh listeners from starting a second request. A title-bar button clears all
 * notifications after confirmation, and tapping a row with a thread id above 1 opens that thread.
 */
package com.weltario.bang.msgnotify;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.event.PushEvent;
import com.weltario.bang.model.Result;
import com.weltario.bang.msgnotify.adapter.NotifyListAdapter;
import com.weltario.bang.msgnotify.model.SystemNotifyItem;
import com.weltario.bang.thread.ThreadActivity;
import com.weltario.bang.util.AppPreferences;
import com.weltario.bang.util.DialogUtils;
import com.weltario.bang.util.LoadingOverlay;
import com.weltario.bang.util.NotificationHelper;
import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.AppTitle;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import org.json.JSONObject;

/**
 * 通知栏
 */
public class SystemNotifyActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Public and static, so other code can check it without an instance; it is set true at the end
     * of onCreate and false in onDestroy, and onPause does not touch it, so it tracks whether an
     * instance exists rather than whether it is in front.
     */
    public static Boolean isVisible = false;
    private PullToRefreshListView listView;
    private NotifyListAdapter adapter;
    /**
     * Set true at the start of loadNotifications and false in both onSuccess and onFailure; the
     * refresh listeners skip a request while it is true.
     */
    private boolean isLoading;
    private LoadingOverlay emptyHelper;
    /**
     * Rows to skip in the next request; after every response it is reset from adapter.getCount(),
     * so after two full pages of 20 it is 40.
     */
    private int offset = 0;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notify);
        // initViews must run before loadNotifications, because the request callback uses listView
        // and adapter.
        initViews();
        loadNotifications(true);
        initTitle();
        isVisible = true;
        NotificationHelper.cancelThreadReplyNotice(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        trackScreen("\u901a\u77e5");
    }

    @Override
    protected void onDestroy() {
        isVisible = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, so this screen finishes either way; any exception while
        // reading the stored user is printed and swallowed, and the back action still completes.
        try {
            // 如果主界面不存在，且用户没有注销过，则为本次Bang启动主界面
            if (BangActivity.getInstance() == null && !AppPreferences.getInstance(this).getUser().uid.equals("0")) {
                // A stored uid of "0" skips this block; otherwise isMobUser chooses between
                // BangActivity and CompleteInfoActivity.
                if (AppPreferences.getInstance(this).isMobUser()) {
                	BangApplication.getInstance().openActivity(this, BangActivity.class);
                } else {
                	BangApplication.getInstance().openActivity(this, CompleteInfoActivity.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setShowIndicator(false);//关闭上拉框
        // BOTH enables the pull-down and pull-up callbacks registered below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new NotifyListAdapter(this);
        ScaleInAnimationAdapter animAdapter = new ScaleInAnimationAdapter(new SwingBottomInAnimationAdapter(adapter));
        animAdapter.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(animAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // Resetting offset to 0 makes the response replace the list instead of
                    // appending to it.
                    offset = 0;
                    loadNotifications(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    // offset is left as the current row count, so this request asks for the page
                    // after the rows already shown.
                    loadNotifications(true);
                }
            }

        });

    }

    private void loadNotifications(boolean showLoading) {
        isLoading = true;
        // The presenter's loading indicator is shown on every call; the showLoading argument is
        // only passed on to RestClient.getRestful.
        getPresenter().showLoading();

        // With offset 20 and pageSize 20 this appends "&skip=20&psize=20" to the notice list URL.
        String url = ApiUrls.noticeListPageUrl() + "&skip=" + offset + "&psize=" + pageSize;
        RestClient.getRestful(url, new ResponseCallback<SystemNotifyItem>() {

            @Override
            public void onSuccess(int statusCode, SystemNotifyItem result) {
                listView.onRefreshComplete();
                getPresenter().hideLoading();
                hideEmptyView();
                isLoading = false;

                // If result, res or list is null, the refresh and loading state are still cleared,
                // but the rows and offset are left unchanged.
                if (result != null && result.res != null) {
                    if (result.res.list != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent(PushEvent.EventType.MINE_MSG_NUM_EVENT,false));
                        // A first-page response always clears the adapter, and it shows the empty
                        // view when the page has no rows.
                        if (offset == 0) {
                            if (result.res.list.size() == 0) {
                                showEmptyView();
                            }
                            adapter.clear();
                        }
                        // Example: 20 rows are shown and a pull-up returns 7, so the adapter holds
                        // 27 and offset becomes 27; a later pull-up returning 0 rows only shows
                        // the toast and keeps offset at 27.
                        if (result.res.list.size() == 0 && offset != 0) {
                            Toast.makeText(SystemNotifyActivity.this, R.string.has_no_more_notify, Toast.LENGTH_SHORT).show();
                        } else {
                            adapter.addItems(result.res.list);
                            offset = adapter.getCount();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable these, String strings) {
                listView.onRefreshComplete();
                getPresenter().hideLoading();
                isLoading = false;
                // Any failure, including server errors, is reported as no network; the list is
                // left as it was and offset goes back to the number of rows shown.
                offset = adapter.getCount();
                Toast.makeText(SystemNotifyActivity.this, getString(R.string.has_no_network), Toast.LENGTH_SHORT).show();
            }

        }, showLoading);

    }

    @Override
    public void initTitle() {
        super.initTitle();
        // The right button asks for confirmation, and only the positive action calls
        // clearAllNotifications.
        appTitle.setRightTextRes(R.string.clear);
        appTitle.setTitleAndIcon(R.string.title_system_notify, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setRightButtonTextColor(getResources().getColor(R.color.app_frame_button_text_color));
        appTitle.setOnRightClickListener(new AppTitle.OnRightClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showConfirmDialog(SystemNotifyActivity.this, getString(R.string.dialog_clear_system_notify),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                if (dialogAction == DialogAction.POSITIVE) {
                                    clearAllNotifications();
                                }
                            }
                        });
            }
        });
        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Routes through onBackPressed so that the same main-screen check runs as for the
                // system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Clear all system notifications
     */
    private void clearAllNotifications() {
        getPresenter().showLoading();
        // An empty JSON object is sent as the PUT body.
        JSONObject json = new JSONObject();

        RestClient.putJson(ApiUrls.noticeDeleteAllUrl(), json, new ResponseCallback<Result>() {
            @Override
            public void onSuccess(int statusCode, Result result) {
                getPresenter().hideLoading();
                // Only state 1 clears the local rows, resets offset and shows the empty view; any
                // other state just hides the loading indicator, with no message.
                if (result != null && result.state == 1) {
                    adapter.clear();
                    offset = 0;
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(Throwable e, String strMessage) {
                Logger.warn(strMessage);
                getPresenter().hideLoading();
                showToast(getString(R.string.tips_system_notify_clear_fail), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // 该消息可能是来自于帮通知
            long prefTid = Long.parseLong(adapter.getNotifyItem(position - 1).srcid);
            long prefPid = adapter.getNotifyItem(position - 1).pid;
            // 如果该条消息关联了指定的招呼贴
            if (prefTid > 1) {
                // The item's state is set to "1" and the list redrawn before the thread screen
                // opens; ids of 0 or 1 skip all of this.
                adapter.getNotifyItem(position - 1).state = "1";
                adapter.notifyDataSetChanged();
                trackEvent("\u6211\u7684\u6d88\u606f", "\u5e2e\u901a\u77e5", adapter.getNotifyItem(position - 1).content);
                // 启动招呼贴详情
                new ThreadActivity.ThreadIntentBuilder(this, prefTid).setPostId(prefPid).setFromNotification(true).start();
            }
        } catch (NumberFormatException e3) {
        }
    }

    private void showEmptyView() {
        if (emptyHelper == null) {
            // The overlay is created on first use and then reused; hideEmptyView does nothing
            // until it exists.
            emptyHelper = new LoadingOverlay(this, listView, true, null);
        }
        emptyHelper.showText(getString(R.string.empty_null), R.drawable.bang_bg_empty,0);
    }

    private void hideEmptyView() {
        if (emptyHelper != null) {
            emptyHelper.hide();
        }
    }


}
