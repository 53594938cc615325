/*
 * Shows a paged list of pushed reading items from the push-task endpoint, twenty at a time, in a
 * pinned-header pull-to-refresh list. onCreate builds the view, installs an empty adapter and
 * starts the first load, then wires the pull and click listeners. Pull down resets offset to 0 and
 * pull up moves it forward one page. loadData snapshots that offset so each response is applied to
 * the page it asked for, and moves offset back when a later page fails or comes back empty. The
 * loading flag, cleared by a timer rather than by the response, keeps pulls from overlapping.
 */
package com.weltario.bang.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.BangApplication;
import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.ChoicenessPushAdapter;
import com.weltario.bang.widget.PullToRefreshPHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zentania.android.pojo.ChoicenessPush;
import com.zentania.android.pojo.ChoicenessPushResult;
import com.zentania.android.util.ApiUrls;
import com.daldaza.BaseActivity;
import com.daldaza.RestClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.ResponseCallback;
import com.daldaza.widget.listview.PinnedHeaderListView;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.Charsets;

/**
 * 今日必读
 */
public class ChoicenessPushActivity extends SwipeBackActivity implements ParamKeys {

    private final static String TAG = ChoicenessPushActivity.class.getSimpleName();
    private static final String TITLE = "今日必读";
    private PullToRefreshPHeaderListView listView;
    private ChoicenessPushAdapter adapter;
    private Handler handler;
    /**
     * Start index of the page last requested; only the pull listeners move it forward, and
     * loadData's callbacks move it back.
     */
    private int offset = 0;
    private final int pageSize = 20;
    /**
     * Set when a pull starts and cleared one second later by a posted Runnable, whether or not the
     * response has arrived.
     */
    private boolean loading = false;
    private Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choiceness_push);
        // Kept so the anonymous listeners and callbacks can use the activity as their Context.
        activity = this;
        // initView must run first, because initAdapter sets the adapter on listView and starts a
        // load.
        initView();
        initAdapter();
        initListeners();
        trackScreen(TITLE);
    }

    private void initView() {
        listView = (PullToRefreshPHeaderListView) findViewById(android.R.id.list);
        // BOTH enables pull-down (reload from the start) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ((PinnedHeaderListView) listView.getRefreshableView()).setPinnedEnabled(true);
        initTitle();
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleAndIcon(R.string.today_reading, 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
    }

    private void initAdapter() {
        handler = new Handler();
        // The adapter starts with no data; items arrive through showList.
        adapter = new ChoicenessPushAdapter(activity, null, buildDisplayOptions(0, 0, 0).build());
        listView.setAdapter(adapter);
        // force a fresh request until the first page has been loaded once
        boolean bRefresh = !BangApplication.getInstance().getActivityRecords().isClassFlagged(getClass());
        // Loads the page at offset 0, since no pull has moved offset yet.
        loadData(bRefresh);
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull while a load is running only ends the refresh animation and sends no
                // request.
                if (loading) {
                    listView.onRefreshComplete();
                    return;
                }

                loading = true;
                // Resetting to 0 makes showList clear the adapter before adding, so the list is
                // replaced rather than extended.
                offset = 0;
                loadData(true);
                // The flag and the spinner are reset after a fixed 1000 ms, not when the response
                // comes back.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (loading) {
                    return;
                }

                loading = true;
                // Advances by a whole page, for example 0, 20, 40; the callback uses the value
                // captured at request time.
                offset += pageSize;
                loadData(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });

        final ListView list = (ListView) listView.getRefreshableView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headCount = list.getHeaderViewsCount();
                Logger.error(TAG, "headCount \t---> " + headCount + "______position--->" + position);
                // Click positions count the list's header views, so they are shifted before
                // indexing the adapter; with one header, position 3 maps to item 2.
                position = position - headCount;
                // Out-of-range positions are taps on header or footer rows and are ignored.
                if (position < 0 || position >= adapter.getCount()) {
                    return;
                }
                Object item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                ChoicenessPush pu = (ChoicenessPush) item;
                if (pu != null) {
                    pu.startThreadAction(activity);
                }
                trackEvent(TITLE, "推送", pu.uri);
            }
        });

    }

    private void loadData(final boolean refresh) {
        // Snapshot of the offset at call time; the callbacks compare it with the live field to
        // tell whether a newer pull has moved offset since.
        final int requestOffset = offset;
        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.pushTaskUrl()).append("?");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        // The query is URL-encoded as UTF-8, for example limit=20&offset=40.
        sb.append(URLEncodedUtils.format(params, Charsets.UTF_8));
        String url = sb.toString();
        // the key itself is not written to the log
        Logger.verbose(TAG, "key--->" + (RestClient.getToken() != null ? "***" : "null"));
        Logger.verbose(TAG, "url --->" + url);
        RestClient.getRestful(url, new ResponseCallback<ChoicenessPushResult>() {
            @Override
            public void onSuccess(ChoicenessPushResult content) {
                super.onSuccess(content);
                if (content != null) {
                    // The no-more toast needs all three conditions: a page past the first, an
                    // empty list, and a total below the requested end. For example, total 35,
                    // requestOffset 40 and limit 20 give 35 < 60.
                    if (content.meta.total < requestOffset + content.meta.limit && requestOffset > 0 && (content.list == null || content.list.size() == 0)) {
                        Toast.makeText(activity, R.string.tips_no_more_choiceness_push, Toast.LENGTH_LONG).show();
                    }
                    if (content.list != null && content.list.size() > 0) {
                        showList(content.list, requestOffset);
                    } else if (requestOffset == 0) {
                        adapter.clearAll();
                    } else if (offset == requestOffset) {
                        offset -= pageSize;
                    }

                    // Marking the class after a first-page success makes later launches call
                    // loadData with refresh false.
                    if (requestOffset == 0) {
                        BangApplication.getInstance().getActivityRecords().setClassFlag(ChoicenessPushActivity.class, true);
                    }
                } else {
                    // A null result is handled like a failure: the page advance is rolled back and
                    // the user is told.
                    if (requestOffset > 0 && offset == requestOffset) {
                        offset -= pageSize;
                    }
                    Toast.makeText(activity, R.string.tips_open_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On failure only the offset is rolled back; no message is shown and the list
                // keeps what it had.
                if (requestOffset > 0 && offset == requestOffset) {
                    offset -= pageSize;
                }
            }
        }, refresh, activity);
    }

    /**
     * The offset parameter shadows the field and carries the request's snapshot, so the list is
     * cleared only for a first-page response.
     */
    protected void showList(List<ChoicenessPush> list, int offset) {
        if (offset == 0) {
            adapter.clearAll();
        }
        if (list != null) {
            adapter.addPushes(list);
            adapter.notifyDataSetChanged();
        }
    }

    public static void start(Context context) {
        Intent intent = createIntent(context);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ChoicenessPushActivity.class);
    }

    /**
     * Launcher for BaseActivity.IntentLauncher callers; builds the same explicit intent as
     * createIntent.
     */
    public static class IntentFactory extends BaseActivity.IntentLauncher {

        public IntentFactory(Context context) {
            super(context);
        }

        @Override
        public Intent createIntent() {
            return new Intent(context, ChoicenessPushActivity.class);
        }

    }

}
