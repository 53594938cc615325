/*
 * Shows school notices in a paged pull-to-refresh list, fetched with RestClient from
 * ApiUrls.noticeListUrl() plus skip and psize query parameters. SchoolMsgAdapter is wrapped in a
 * SwingBottomInAnimationAdapter for row animation. Pull-down sets offset to 0 and reloads, and
 * pull-up continues from the rows already held; the loading flag stops a second request while one
 * is running. The static isShowing flag is true from onCreate until onDestroy. Going back can open
 * BangActivity or CompleteInfoActivity when no BangActivity instance exists.
 */
package com.weltario.bang.msgnotify;

import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.R;
import com.weltario.bang.app.BangActivity;
import com.weltario.bang.app.CompleteInfoActivity;
import com.weltario.bang.msgnotify.adapter.SchoolMsgAdapter;
import com.weltario.bang.msgnotify.model.SchoolMsgResult;
import com.weltario.bang.util.AppPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.util.ApiUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.AppTitle;

public class SchoolMsgActivity extends SwipeBackActivity {
    private SchoolMsgAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Static, so it is shared by every instance: set true at the end of onCreate and false in
     * onDestroy.
     */
    public static Boolean isShowing = false;
    /**
     * Row count held by the adapter, sent as skip; 0 marks a first-page load, which clears the
     * adapter and may show the empty state.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Set at the start of loadData and cleared in onFinish; the pull listeners skip requests while
     * it is set.
     */
    private boolean loading = false;

    public static void start(Context context) {
        Intent intent = createIntent(context);
        if (intent != null)
            context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context,SchoolMsgActivity.class);
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        initTitle();
        initList();
        loadData();
        isShowing = true;
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.school_notice_type, 0);
        appTitle.setOnLeftClickListener(new AppTitle.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
               onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Runs only when BangActivity.getInstance() returns null and the stored user's uid is
            // not "0"; mob users go to BangActivity, others to CompleteInfoActivity. Any exception
            // is printed, and back navigation has already run above.
            if (BangActivity.getInstance() == null && !AppPreferences.getInstance(this).getUser().uid.equals("0")) {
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

    private void initList() {
        listView = (PullToRefreshListView) findViewById(android.R.id.list);
        listView.setShowIndicator(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.msg_list_icon);
        // The same default avatar drawable is passed for both drawable arguments and the
        // msg_list_icon size for both size arguments.
        DisplayImageOptions options = buildAvatarDisplayOptions(R.drawable.bang_icon_avatar_default,
                R.drawable.bang_icon_avatar_default, iconSize, iconSize).build();
        adapter = new SchoolMsgAdapter(this, options);
        SwingBottomInAnimationAdapter adapters = new SwingBottomInAnimationAdapter(adapter);
        // The animation adapter is given the inner ListView, and the pull-to-refresh view receives
        // the wrapping adapter rather than SchoolMsgAdapter itself.
        adapters.setAbsListView(listView.getRefreshableView());
        listView.setAdapter(adapters);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    offset = 0;
                    loadData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading)
                    loadData();
            }
        });
    }

    /**
     * 加载学校通知
     */
    private void loadData() {
        loading = true;
        String url = ApiUrls.noticeListUrl();
        // Nothing is inserted between url and lastPara, so the URL from noticeListUrl has to end
        // where a query parameter can start; offset 20 yields "skip=20&psize=20".
        String lastPara = "skip=" + offset;
        lastPara += "&psize=" + pageSize;
        RestClient.getRestful(url + lastPara, new ResponseCallback<SchoolMsgResult>() {

            @Override
            public void onSuccess(int statusCode, SchoolMsgResult result) {
                super.onSuccess(statusCode, result);
                if (result != null && result.res != null && result.res.schoolMsgs != null) {
                    // A first-page response clears the adapter before adding, so a pull-down
                    // replaces old rows; an empty first page also shows the empty state.
                    if (offset == 0) {
                        if (result.res.schoolMsgs.size() == 0) {
                            getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
                        }
                        adapter.clear();
                    }
                    // An empty later page only shows a toast and leaves offset alone; otherwise
                    // rows are appended and offset follows the count, e.g. 20 held plus 15
                    // received gives 35.
                    if (result.res.schoolMsgs.size() == 0 && offset != 0) {
                        Toast.makeText(SchoolMsgActivity.this, R.string.has_no_more_notify, Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.addAll(result.res.schoolMsgs);
                        offset = adapter.getCount();

                    }

                } else if (offset == 0) {
                    // A first page with no result, body or list shows the empty state; a later
                    // page in that case shows nothing, apart from the toast below when only the
                    // list is missing.
                    getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
                }
                if (result != null && result.res != null && result.res.schoolMsgs == null && offset != 0) {
                    Toast.makeText(SchoolMsgActivity.this, R.string.has_no_more_notify, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String message) {
                super.onFailure(throwable, message);
                // Failures only replace the screen with an error state on the first page; a later
                // page keeps what is already shown, and offset goes back to the rows shown.
                if (offset==0)
                    getPresenter().showEmpty(R.string.load_failure, R.drawable.bang_icon_find_grid_load_fail);
                offset = adapter.getCount();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull animation and clears loading so the next pull can start a request.
                listView.onRefreshComplete();
                loading = false;
            }
        }, true, this);
    }


}
