/*
 * Shows a paged, pull-to-refresh list of forum threads, either for a given user id or for the
 * current user. Launch data travels through ThreadListParams, which writes the id and name into
 * intent extras and reads them back in initContext for the presenter. loadThreads picks a URL by
 * userId and offset and parses the JSON reply into ThreadResult. It then clears the adapter for
 * the first page and either appends threads or shows an empty or "no more" message. finishLoading
 * and the appending step run after short Handler delays, and the loading flag stops a second pull
 * from starting while a request is pending.
 */
package com.weltario.bang.app;

import com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.weltario.bang.adapter.ThreadListAdapter;
import com.weltario.bang.model.ThreadResult;
import com.weltario.bang.thread.ThreadActivity;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentania.android.component.PublicThreadComponent;
import com.zentania.android.util.ApiUrls;
import com.daldaza.ApiClient;
import com.daldaza.SwipeBackActivity;
import com.daldaza.http.JsonResponseHandler;
import com.daldaza.BaseActivity.IntentLauncher;
import com.umeng.analytics.MobclickAgent;
import com.evnera.develop.log.Logger;

import cz.msebera.android.httpclient.Header;

public class PublishThreadActivity extends SwipeBackActivity<PublicThreadComponent.ThreadListViewContract> implements ParamKeys {

	private PullToRefreshListView listView;
	private ThreadListAdapter adapter;
	private int offset;
	private boolean loading;

	private long userId;
	private String userName;

	/**
	 * userId is stored as a long extra, and fromIntent falls back to 0 when it is absent, which
	 * loadThreads treats as the current user. fromIntent returns null for a null intent.
	 */
	public static final class ThreadListParams extends IntentLauncher {

		public long userId;
		public String userName;

		public ThreadListParams(Context context) {
			super(context);
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		@Override
		public Intent createIntent() {
			Intent intent = new Intent(context, PublishThreadActivity.class);
			intent.putExtra("id", userId);
			intent.putExtra("name", userName);
			return intent;
		}

		public static ThreadListParams fromIntent(Context context, Intent intent) {
			ThreadListParams params = null;
			if (intent != null) {
				params = new ThreadListParams(context);
				params.userId = intent.getLongExtra("id", 0);
				params.userName = intent.getStringExtra("name");
			}
			return params;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_thread);
		initContext();
		trackScreen("个人中心_我的帖子");
	}

	@Override
	protected void initContext() {
		super.initContext();
		// The presenter is built over the window's root view. It is given the publish info and put
		// into refreshing state only when the intent could be read.
		presenter = new PublicThreadComponent.ThreadListView(mvpContext, getWindow().getDecorView());
		PublishThreadActivity.ThreadListParams params = PublishThreadActivity.ThreadListParams.fromIntent(this, getIntent());
		if (params != null) {
			presenter.getPresenter().setPublishInfo(params);
			presenter.setRefreshing(true);
		}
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

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(android.R.id.list);
		listView.setShowIndicator(false);
		// BOTH enables pull-down, which reloads from offset 0, and pull-up, which continues from
		// the current row count.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ThreadListAdapter(this);
		// The adapter is wrapped in swing-in and scale-in animation adapters, and the outer
		// wrapper is given the inner ListView it animates.
		ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(new SwingBottomInAnimationAdapter(adapter));
		animationAdapter.setAbsListView(listView.getRefreshableView());
		listView.setAdapter(animationAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					offset = 0;
					loadThreads(true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!loading) {
					offset = adapter.getCount();
					loadThreads(true);
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id supplied by the adapter is passed as the thread id to open.
				new ThreadActivity.ThreadIntentBuilder(PublishThreadActivity.this, id).launch();
			}
		});
		getPresenter().showLoading();
		loadThreads(false);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// Uses the formatted user name when it is non-empty, otherwise the fixed title resource.
		if (userName != null && !userName.equals("")) {
			appTitle.setTitleTextAndIcon(String.format("%s的帖子", userName), 0);
		} else {
			appTitle.setTitleAndIcon(R.string.center_threads, 0);
		}
	}

	protected void loadThreads(final boolean force) {
		loading = true;
		Logger.error("mUserId=" + userId);

		// A positive userId selects that user's thread list; zero or less selects the current
		// user's own threads, in both cases starting at offset.
		String url = userId > 0 ? ApiUrls.userThreadsUrl(userId, offset) : ApiUrls.myThreadsUrl(offset);
		ApiClient.getOrCache(url, force, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Logger.debug("json=" + responseString);
				try {
					final ThreadResult result = gson.fromJson(responseString, ThreadResult.class);
					// Anything but errorCode 0 with a non-null result only ends the loading state.
					if (result != null && result.errorCode == 0 && result.result != null) {
						final ThreadResult.ThreadList threadList = result.result;
						// Offset 0 is a fresh first page, so existing rows are cleared before the
						// new ones arrive.
						if (offset == 0) {
							adapter.clear();
						}
						if (threadList.list.size() == 0) {
							if (offset == 0) {
								showEmptyView();
							} else {
								Toast.makeText(PublishThreadActivity.this, R.string.has_no_more_threads, Toast.LENGTH_SHORT).show();
							}
							finishLoading(false);
						} else {
							// The Handler is bound to the current thread's Looper. Rows are added
							// 200 ms later, and finishLoading then waits another 200 ms.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Logger.debug("size=" + threadList.list.size());
									adapter.addThreads(threadList.list);
									finishLoading(false);
								}
							}, 200);

							getPresenter().hideLoading();
						}
					} else {
						finishLoading(false);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				finishLoading(false);
				getPresenter().hideLoading();
			}
		}, this);
	}

	/**
	 * After 200 ms it completes the pull indicator, sets the loading flag to the argument, and
	 * hides the loading view. Every call here passes false, which allows the next pull to start.
	 */
	public void finishLoading(final boolean loading) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
				PublishThreadActivity.this.loading = loading;
				getPresenter().hideLoading();
			}
		}, 200);
	}

	/**
	 * Its 300 ms delay is longer than finishLoading's 200 ms, so the empty state appears after
	 * hideLoading has already run.
	 */
	public void showEmptyView() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getPresenter().showEmpty(R.string.empty_null, R.drawable.bang_bg_empty);
			}
		}, 300);
	}

}
